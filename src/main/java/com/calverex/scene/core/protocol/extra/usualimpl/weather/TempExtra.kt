/*
 * Builds a temperature condition's extra-info map, always with unit, conversion table and city,
 * plus the optional keys when they are set.
 */
package com.calverex.scene.core.protocol.extra.usualimpl.weather

/** The extra of a temperature condition: its units, their conversion and the city's name. */
class TempExtra(
    private val tempUnit: String,
    private val convertTemp: Map<String, Int>,
    private val originTempUnit: String?,
    private val dpScale: Int?,
    private val cityName: String,
) {
    fun getExtra(): Map<String, Any> {
        val extra = mutableMapOf<String, Any>("tempUnit" to tempUnit, "convertTemp" to convertTemp)
        // A null originTempUnit or dpScale leaves its key out rather than mapping it to null.
        originTempUnit?.let { extra["originTempUnit"] = it }
        dpScale?.let { extra["dpScale"] = it }
        extra["cityName"] = cityName
        return extra
    }
}
