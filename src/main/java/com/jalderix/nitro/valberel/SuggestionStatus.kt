/*
 * Lists suggestion outcomes from UNKNOWN to INACTIVE, each with a fixed integer code in value.
 */
package com.jalderix.nitro.valberel

enum class SuggestionStatus(val value: Int) {
  UNKNOWN(0),
  UNSUPPORTED(1),
  FAILED(2),
  ADDED(3),
  ALREADYEXISTS(4),
  REMOVED(5),
  NOTFOUND(6),
  ACTIVE(7),
  INACTIVE(8);

  companion object
}
