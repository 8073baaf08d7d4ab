/*
 * Holds one snapshot of the current Wi-Fi connection with optional address settings, built through
 * the companion's fromCpp. equals and hashCode are overridden together, so snapshots that hold
 * separate but identical DNS arrays still match.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects
import kotlin.jvm.JvmStatic

data class CurrentNetworkInfo(
  val ssid: String,
  val bssid: String,
  val securityType: WifiSecurityType,
  val ipAddress: String?,
  val subnetMask: String?,
  val gateway: String?,
  val dnsServers: Array<String>?
) {
  // Compares and hashes by content, so the array field is not compared by reference.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CurrentNetworkInfo) return false
    // deepEquals treats two nulls as equal, yet a null dnsServers never equals an empty array.
    return Objects.deepEquals(ssid, other.ssid) && Objects.deepEquals(bssid, other.bssid)
      && Objects.deepEquals(securityType, other.securityType) && Objects.deepEquals(ipAddress, other.ipAddress)
      && Objects.deepEquals(subnetMask, other.subnetMask) && Objects.deepEquals(gateway, other.gateway)
      && Objects.deepEquals(dnsServers, other.dnsServers)
  }

  override fun hashCode(): Int {
    // Hashes the array by its elements, consistent with equals.
    return arrayOf<Any?>(ssid, bssid, securityType, ipAddress, subnetMask, gateway, dnsServers).contentDeepHashCode()
  }

  companion object {
    /**
     * No Kotlin code calls it; these annotations keep it and its name through shrinking so it can
     * be looked up by name.
     */
    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(ssid: String, bssid: String, securityType: WifiSecurityType, ipAddress: String?, subnetMask: String?, gateway: String?, dnsServers: Array<String>?): CurrentNetworkInfo {
      return CurrentNetworkInfo(ssid, bssid, securityType, ipAddress, subnetMask, gateway, dnsServers)
    }
  }
}
