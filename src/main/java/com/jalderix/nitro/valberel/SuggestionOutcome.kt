/*
 * Reports how a suggestion request ended: a status, plus an optional suggestion ID and message.
 */
package com.jalderix.nitro.valberel

import java.util.Objects
import kotlin.jvm.JvmStatic

data class SuggestionOutcome(
  val status: SuggestionStatus,
  val suggestionId: String?,
  val message: String?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SuggestionOutcome) return false
    // The status enum compares by identity, while the nullable ID and message compare by string
    // content, with null matching only null.
    return Objects.deepEquals(status, other.status) && Objects.deepEquals(suggestionId, other.suggestionId) && Objects.deepEquals(message, other.message)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(status, suggestionId, message).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(status: SuggestionStatus, suggestionId: String?, message: String?): SuggestionOutcome {
      return SuggestionOutcome(status, suggestionId, message)
    }
  }
}
