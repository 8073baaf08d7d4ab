/*
 * Gives a weather condition's extra info as a one-entry map of cityName.
 */
package com.calverex.scene.core.protocol.extra.usualimpl.weather

/** The extra of a weather condition: the city's name. */
class GeneralExtra(private val cityName: String) {
    fun getExtra(): Map<String, Any> = mapOf("cityName" to cityName)
}
