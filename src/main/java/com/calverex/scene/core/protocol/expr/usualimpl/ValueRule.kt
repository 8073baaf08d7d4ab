/*
 * Builds a Rule that compares a type with an integer under whatever operator the caller gives;
 * instances come only from newInstance.
 */
package com.calverex.scene.core.protocol.expr.usualimpl

import com.calverex.scene.core.protocol.expr.Rule

/** Compares a value type with a number. */
class ValueRule private constructor(type: String, operator: String, value: Int) : Rule(type, operator, value) {
    companion object {
        fun newInstance(type: String, operator: String, value: Int): ValueRule = ValueRule(type, operator, value)
    }
}
