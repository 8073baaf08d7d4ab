/*
 * Lists permission states, each with a fixed integer code in value.
 */
package com.jalderix.nitro.valberel

enum class PermissionState(val value: Int) {
  RESTRICTED(0),
  GRANTED(1),
  DENIED(2),
  NOTDETERMINED(3),
  UNAVAILABLE(4);

  companion object
}
