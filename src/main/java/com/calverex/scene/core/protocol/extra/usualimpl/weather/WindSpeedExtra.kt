/*
 * Gives a wind-speed condition's extra info as a map holding the city's name and the speed's unit.
 */
package com.calverex.scene.core.protocol.extra.usualimpl.weather

/** The extra of a wind-speed condition: the city's name and the speed's unit. */
class WindSpeedExtra(private val cityName: String, private val windSpeedUnit: String) {
    fun getExtra(): Map<String, Any> = mapOf("cityName" to cityName, "windSpeedUnit" to windSpeedUnit)
}
