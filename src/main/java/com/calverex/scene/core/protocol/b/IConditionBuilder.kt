/*
 * Declares a chainable condition builder whose setters return whatever builder type the caller
 * names; build produces the result.
 */
package com.calverex.scene.core.protocol.b

import com.calverex.scene.core.enumerate.CondType

/** Builds a scene condition. */
interface IConditionBuilder {
    fun <T : IConditionBuilder> setCondType(condType: CondType): T

    fun <T : IConditionBuilder> setExtraInfo(extraInfo: Map<String, Any>?): T

    fun build(): Any
}
