package com.calverex.scene.core.enumerate

/** How a condition is evaluated. */
enum class CondType(val type: Int) {
    /** The condition holds when its expressions match. */
    EXPR_MATCH(1),
}
