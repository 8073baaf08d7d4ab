/*
 * Carries a request to join a WiFi network. The SSID is required, and the other six settings are
 * nullable and stay null when not given. Equality compares every field with Objects.deepEquals,
 * and the hash is built from the same seven fields in the same order, so equal options hash alike.
 */
package com.jalderix.nitro.valberel

import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * Options for connecting to a WiFi network.
 */
data class ConnectionOptions(
  val ssid: String,
  val password: String?,
  val isWEP: Boolean?,
  val security: WifiSecurityType?,
  val bssid: String?,
  val joinOnce: Boolean?,
  val timeout: Double?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ConnectionOptions) return false
    return Objects.deepEquals(ssid, other.ssid) && Objects.deepEquals(password, other.password)
        && Objects.deepEquals(isWEP, other.isWEP) && Objects.deepEquals(security, other.security)
        && Objects.deepEquals(bssid, other.bssid) && Objects.deepEquals(joinOnce, other.joinOnce)
        && Objects.deepEquals(timeout, other.timeout)
  }

  override fun hashCode(): Int {
    // A null element adds 0 to contentDeepHashCode, so options with unset fields still get a
    // well-defined hash.
    return arrayOf<Any?>(ssid, password, isWEP, security, bssid, joinOnce, timeout).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(ssid: String, password: String?, isWEP: Boolean?, security: WifiSecurityType?, bssid: String?, joinOnce: Boolean?, timeout: Double?): ConnectionOptions {
      return ConnectionOptions(ssid, password, isWEP, security, bssid, joinOnce, timeout)
    }
  }
}
