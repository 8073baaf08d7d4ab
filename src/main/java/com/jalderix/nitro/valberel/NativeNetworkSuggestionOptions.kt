/*
 * Carries one network suggestion: an SSID, a security type, and an optional passphrase, BSSID,
 * hidden flag and interaction flag, where null means the value was not given.
 */
package com.jalderix.nitro.valberel

import java.util.Objects
import kotlin.jvm.JvmStatic

data class NativeNetworkSuggestionOptions(
  val ssid: String,
  val securityType: WifiSecurityType,
  val passphrase: String?,
  val bssid: String?,
  val hidden: Boolean?,
  val appInteractionRequired: Boolean?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NativeNetworkSuggestionOptions) return false
    // Objects.deepEquals treats two nulls as equal, so two options that both lack a BSSID still
    // match.
    return Objects.deepEquals(ssid, other.ssid) && Objects.deepEquals(securityType, other.securityType) && Objects.deepEquals(passphrase, other.passphrase) && Objects.deepEquals(bssid, other.bssid) && Objects.deepEquals(hidden, other.hidden) && Objects.deepEquals(appInteractionRequired, other.appInteractionRequired)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(ssid, securityType, passphrase, bssid, hidden, appInteractionRequired).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(ssid: String, securityType: WifiSecurityType, passphrase: String?, bssid: String?, hidden: Boolean?, appInteractionRequired: Boolean?): NativeNetworkSuggestionOptions {
      return NativeNetworkSuggestionOptions(ssid, securityType, passphrase, bssid, hidden, appInteractionRequired)
    }
  }
}
