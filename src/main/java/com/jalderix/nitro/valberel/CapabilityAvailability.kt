/*
 * Four availability states for a capability, each with an integer code.
 */
package com.jalderix.nitro.valberel

enum class CapabilityAvailability(val value: Int) {
  UNKNOWN(0),
  UNSUPPORTED(1),
  SUPPORTED(2),
  RESTRICTED(3);

  companion object {}
}
