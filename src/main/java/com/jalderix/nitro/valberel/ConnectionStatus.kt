/*
 * Seven possible end states of a connection attempt, each with a code.
 */
package com.jalderix.nitro.valberel

enum class ConnectionStatus(val value: Int) {
  CONNECTED(0),
  CONFIGURED(1),
  PRESENTED(2),
  RELEASED(3),
  UNSUPPORTED(4),
  CANCELLED(5),
  FAILED(6);

  companion object {}
}
