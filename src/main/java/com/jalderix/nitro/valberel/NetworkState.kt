/*
 * Lists network states, each with a fixed integer code in value.
 */
package com.jalderix.nitro.valberel

enum class NetworkState(val value: Int) {
  UNAVAILABLE(0),
  AVAILABLE(1),
  LOST(2);

  companion object
}
