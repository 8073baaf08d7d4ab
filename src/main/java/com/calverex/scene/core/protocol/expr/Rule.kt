/*
 * Turns a type, operator and value into a condition's expression list, e.g. temp, >, 30 gives
 * [$temp, >, 30].
 */
package com.calverex.scene.core.protocol.expr

/** One expression of a condition: `["$" + type, operator, value]`. */
open class Rule(private val type: String, private val operator: String, private val value: Any) {
    fun getExpr(): List<Any> = listOf("$$type", operator, value)
}
