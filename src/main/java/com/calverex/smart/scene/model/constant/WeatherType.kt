/*
 * Names the weather kinds a condition can watch, each with its string key, and offers lookup by
 * key and the subset compared by value.
 */
package com.calverex.smart.scene.model.constant

/** The weather a condition can watch. */
enum class WeatherType(val type: String) {
    /** The temperature, compared by value. */
    WEATHER_TYPE_TEMP("temp"),
    /** The wind speed, compared by value. */
    WEATHER_TYPE_WIND("windSpeed"),
    /** The sky's condition (sunny, rainy…), matched by name. */
    WEATHER_TYPE_CONDITION("condition");

    companion object {
        /**
         * Answers null for a key no entry has.
         */
        fun getByType(type: String): WeatherType? = values().firstOrNull { it.type == type }

        fun getValueTypeArray(): Array<WeatherType> = arrayOf(WEATHER_TYPE_TEMP, WEATHER_TYPE_WIND)
    }
}
