/*
 * Collects the pieces of a weather trigger for one city through chained setters or the full
 * constructor, and build() turns them into a ConditionBase. Nothing is read until build(), so
 * setters can be called in any order and repeated, with the last call winning. build() takes the
 * expression from an explicit rule if one was set; otherwise it looks up the weather type string
 * and makes either a value comparison or an enum match from operator and chooseValue. Extra info
 * likewise comes from the caller's map when it is non-empty, and otherwise from a temperature,
 * wind or general extra built from the weather settings and city name.
 */
package com.calverex.scene.core.protocol.b.usualimpl

import com.calverex.scene.core.bean.ConditionBase
import com.calverex.scene.core.enumerate.CondType
import com.calverex.scene.core.protocol.b.IConditionBuilder
import com.calverex.scene.core.protocol.expr.Rule
import com.calverex.scene.core.protocol.expr.usualimpl.EnumRule
import com.calverex.scene.core.protocol.expr.usualimpl.ValueRule
import com.calverex.scene.core.protocol.extra.usualimpl.weather.GeneralExtra
import com.calverex.scene.core.protocol.extra.usualimpl.weather.TempExtra
import com.calverex.scene.core.protocol.extra.usualimpl.weather.WindSpeedExtra
import com.calverex.smart.scene.model.constant.WeatherType

class WeatherConditionBuilder : IConditionBuilder{
    /**
     * 城市id
     */
    private var cityId: String = ""
    /**
     * 城市名称
     */
    private var cityName: String = ""
    /**
     * 条件类型
     */
    private var condType :CondType = CondType.EXPR_MATCH
    /**
     * entityType
     */
    private var entityType: Int = DEFAULT.entityType
    /**
     * 天气类型
     */
    private var wType : String = ""
    /**
     * Condition Expr
     */
    private var rule: Rule? = null
    /**
     * 值类型使用的比较符
     */
    private var operator : String? = null
    /**
     * 如果比较的是值类型，则为比较值
     */
    private var chooseValue: Any? = null

    private var extraInfo: Map<String, Any>? = null

    //weather--------------------------
    private var tempUnit: String? = null
    private var originTempUnit: String? = null
    private var dpScale: Int? = null
    private var convertTemp: Map<String,Int>? = null
    private var windSpeedUnit: String? = null

    /**
     * The companion is named DEFAULT, so the entityType field starts as DEFAULT.entityType (3);
     * the other constants are key names not read in this class.
     */
    companion object DEFAULT{
        const val entityType : Int = 3
        const val entityId : String = "cityId"
        const val entityName: String = "cityName"
        const val entitySubIds : String = "weatherType"
    }

    constructor()

    constructor(cityId: String, cityName: String, entityType: Int,
                weatherType:WeatherType, operator: String? ="==", chooseValue: Any){
        this.cityId = cityId
        this.cityName = cityName
        this.entityType = entityType
        this.wType = weatherType.type
        this.operator = operator
        this.chooseValue = chooseValue
    }

    fun setCityId(cityId : String): WeatherConditionBuilder{
        this.cityId = cityId
        return this;
    }

    /**
     * The cast to T is unchecked, so the caller's type argument must be this class or a supertype
     * of it.
     */
    override fun <T : IConditionBuilder> setCondType(condType: CondType): T {
        this.condType = condType
        return this as T
    }

    fun setCityName(cityName:String):WeatherConditionBuilder{
        this.cityName = cityName
        return this;
    }

    fun setWeatherType(weatherType:String):WeatherConditionBuilder{
        this.wType = weatherType;
        return this;
    }

    fun setRule(rule:Rule):WeatherConditionBuilder{
        this.rule = rule
        return this;
    }

    override fun <T : IConditionBuilder> setExtraInfo(extraInfo: Map<String, Any>?): T {
        this.extraInfo = extraInfo
        return this as T
    }

    fun setConvertTemp(convertTemp: Map<String, Int>): WeatherConditionBuilder {
        this.convertTemp = convertTemp
        return this
    }

    fun setTempUnit(tempUnit: String): WeatherConditionBuilder {
        this.tempUnit = tempUnit
        return this
    }

    fun originTempUnit(originTempUnit: String): WeatherConditionBuilder {
        this.originTempUnit = originTempUnit
        return this
    }

    fun setDpScale(dpScale: Int): WeatherConditionBuilder {
        this.dpScale = dpScale
        return this
    }

    fun setWindSpeedUnit(windSpeedUnit: String): WeatherConditionBuilder {
        this.windSpeedUnit = windSpeedUnit
        return this
    }

    override fun build(): Any {
        val conditionBase = ConditionBase()
        conditionBase.entityId = cityId
        conditionBase.entityType = entityType
        conditionBase.entitySubIds = wType
        val weatherType = WeatherType.getByType(wType)
        // A rule set through setRule wins outright, and operator and chooseValue are then ignored;
        // if there is no rule and getByType yields null, expr is set to null.
        val exprs = rule?.let { mutableListOf(it.getExpr()) }
            ?:
            weatherType?.let {
                if (WeatherType.getValueTypeArray().contains(weatherType)){
                    // For value-type weather chooseValue must be an Int, or the cast throws; a
                    // null operator falls back to "==".
                    mutableListOf(ValueRule.newInstance(wType,operator?:"==",chooseValue as Int).getExpr())
                }else{
                    // Every other known weather type is matched as an enum, so chooseValue must be
                    // a String here.
                    mutableListOf(EnumRule.newInstance(wType,chooseValue as String).getExpr())
                }
            }
        conditionBase.expr = exprs
        conditionBase.condType = condType.type

        var extraInfo: Map<String, Any>? = null
        // An empty map counts as unset, so passing emptyMap() still lets the generated extras be
        // used.
        if (!this.extraInfo.isNullOrEmpty()) {
            extraInfo = this.extraInfo
        } else {
            weatherType?.let {
                when(it){
                    // A missing unit becomes "" and a missing conversion table an empty map, while
                    // originTempUnit and dpScale are passed on as null.
                    WeatherType.WEATHER_TYPE_TEMP->extraInfo = TempExtra(tempUnit?:"", convertTemp?: mutableMapOf(), originTempUnit, dpScale, cityName).getExtra()
                    WeatherType.WEATHER_TYPE_WIND->extraInfo = WindSpeedExtra(cityName, windSpeedUnit?:"").getExtra()
                    else->extraInfo = GeneralExtra(cityName).getExtra()
                }
            }
        }
        conditionBase.extraInfo = extraInfo
        return conditionBase
    }
}
