/*
 * Three ways a connection is made, each with an integer code.
 */
package com.jalderix.nitro.valberel

enum class ConnectionMode(val value: Int) {
  LOCALNETWORK(0),
  MANAGEDCONFIGURATION(1),
  USERSAVEDNETWORK(2);

  companion object {}
}
