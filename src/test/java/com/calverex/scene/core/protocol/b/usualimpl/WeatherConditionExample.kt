/*
 * Builds a below-zero temperature condition with a unit and a scale, and a sky condition by name,
 * then prints both for reading by eye; nothing is asserted.
 */
package com.calverex.scene.core.protocol.b.usualimpl

import com.calverex.smart.scene.model.constant.WeatherType
import org.junit.Test

/** `mvn -q test -Dtest=WeatherConditionExample`: builds two weather conditions and prints them. */
class WeatherConditionExample {
  @Test
  fun example() {
    val cold = WeatherConditionBuilder("city-7", "Oslo", 3, WeatherType.WEATHER_TYPE_TEMP, "<", 0)
      .setTempUnit("C")
      .setDpScale(1)
      .build()
    println("Colder than 0 °C in Oslo: $cold")
    val sunny = WeatherConditionBuilder("city-7", "Oslo", 3, WeatherType.WEATHER_TYPE_CONDITION, chooseValue = "sunny").build()
    println("Sunny in Oslo: $sunny")
  }
}
