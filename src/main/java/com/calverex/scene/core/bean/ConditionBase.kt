/*
 * Holds one scene condition as plain mutable fields that default to empty strings, zero and null,
 * with a toString that prints every field.
 */
package com.calverex.scene.core.bean

/** A scene condition: the entity it watches, its expressions and the extras shown with it. */
class ConditionBase {
    var entityId: String = ""
    var entityType: Int = 0
    var entitySubIds: String = ""
    var expr: List<Any>? = null
    var condType: Int = 0
    var extraInfo: Map<String, Any>? = null

    override fun toString(): String =
        "ConditionBase(entityId=$entityId, entityType=$entityType, entitySubIds=$entitySubIds, " +
            "expr=$expr, condType=$condType, extraInfo=$extraInfo)"
}
