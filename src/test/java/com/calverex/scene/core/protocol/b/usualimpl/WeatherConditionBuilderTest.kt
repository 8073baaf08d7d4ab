/*
 * Checks that WeatherConditionBuilder turns a city, a weather type and a comparison into an
 * expression-match ConditionBase with entity fields, an expression list and an extraInfo map
 * holding cityName and any unit settings. The last tests cover precedence: an explicit rule
 * replaces the derived expression, and a non-empty extraInfo replaces the derived map whole.
 */
package com.calverex.scene.core.protocol.b.usualimpl

import com.calverex.scene.core.bean.ConditionBase
import com.calverex.scene.core.enumerate.CondType
import com.calverex.scene.core.protocol.expr.usualimpl.ValueRule
import com.calverex.smart.scene.model.constant.WeatherType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WeatherConditionBuilderTest {
  /**
   * build() is cast here so each test can read ConditionBase fields; another return type would
   * fail with ClassCastException.
   */
  private fun WeatherConditionBuilder.condition() = build() as ConditionBase

  @Test
  fun temperatureBelowAValue() {
    val condition = WeatherConditionBuilder("city-1", "Lisbon", 3, WeatherType.WEATHER_TYPE_TEMP, "<", 20)
      .setTempUnit("C")
      .setConvertTemp(mapOf("F" to 68))
      .condition()
    assertEquals("city-1", condition.entityId)
    assertEquals(3, condition.entityType)
    assertEquals("temp", condition.entitySubIds)
    // Operator and value become a three-item clause led by the weather key with a dollar prefix,
    // and that clause is wrapped in an outer list.
    assertEquals(listOf(listOf("\$temp", "<", 20)), condition.expr)
    assertEquals(CondType.EXPR_MATCH.type, condition.condType)
    assertEquals(mapOf("tempUnit" to "C", "convertTemp" to mapOf("F" to 68), "cityName" to "Lisbon"), condition.extraInfo)
  }

  @Test
  fun skyConditionByName() {
    val condition = WeatherConditionBuilder("city-1", "Lisbon", 3, WeatherType.WEATHER_TYPE_CONDITION, chooseValue = "sunny")
      .condition()
    assertEquals(listOf(listOf("\$condition", "==", "sunny")), condition.expr)
    assertEquals(mapOf("cityName" to "Lisbon"), condition.extraInfo)
  }

  @Test
  fun windSpeedGetsTheWindExtra() {
    val condition = WeatherConditionBuilder("city-1", "Lisbon", 3, WeatherType.WEATHER_TYPE_WIND, ">", 30)
      .setWindSpeedUnit("km/h")
      .condition()
    assertEquals(mapOf("cityName" to "Lisbon", "windSpeedUnit" to "km/h"), condition.extraInfo)
  }

  @Test
  fun anExplicitRuleAndANonEmptyExtraWin() {
    val builder = WeatherConditionBuilder("city-1", "Lisbon", 3, WeatherType.WEATHER_TYPE_TEMP, "<", 20)
      .setRule(ValueRule.newInstance("temp", ">", 35))
    // The setter's generic type is given explicitly; an empty map counts as unset, so cityName is
    // still derived below.
    builder.setExtraInfo<WeatherConditionBuilder>(emptyMap())
    assertEquals(listOf(listOf("\$temp", ">", 35)), builder.condition().expr)
    assertEquals("Lisbon", builder.condition().extraInfo!!["cityName"])
    builder.setExtraInfo<WeatherConditionBuilder>(mapOf("note" to "mine"))
    assertEquals(mapOf("note" to "mine"), builder.condition().extraInfo)
  }

  @Test
  fun anUnknownWeatherTypeGivesNoExpressionAndNoExtra() {
    val condition = WeatherConditionBuilder().setCityId("city-1").setWeatherType("hail").condition()
    assertNull(condition.expr)
    assertNull(condition.extraInfo)
  }
}
