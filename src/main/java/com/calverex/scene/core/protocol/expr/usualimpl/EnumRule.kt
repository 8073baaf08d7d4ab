/*
 * Builds an equality Rule from an enum type and one of its values; the private constructor leaves
 * newInstance as the only way to make one.
 */
package com.calverex.scene.core.protocol.expr.usualimpl

import com.calverex.scene.core.protocol.expr.Rule

/** Matches an enum type with one of its values. */
class EnumRule private constructor(type: String, value: String) : Rule(type, "==", value) {
    companion object {
        fun newInstance(type: String, value: String): EnumRule = EnumRule(type, value)
    }
}
