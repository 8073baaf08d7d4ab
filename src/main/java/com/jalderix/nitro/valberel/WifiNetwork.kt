/*
 * An immutable record of one scanned Wi-Fi network, created by native code through fromCpp. equals
 * and hashCode are overridden to use deep comparison over all nine fields, so two instances with
 * equal values match and hash alike.
 */
package com.jalderix.nitro.valberel

data class WifiNetwork(
  val ssid: String,
  val bssid: String,
  val rssi: Double?,
  val frequency: Double?,
  val channel: Double?,
  val capabilities: String?,
  val isSecure: Boolean?,
  val securityType: WifiSecurityType,
  val timestamp: Double?
) {
  // Field-wise comparison
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WifiNetwork) return false
    return java.util.Objects.deepEquals(ssid, other.ssid) &&
      java.util.Objects.deepEquals(bssid, other.bssid) &&
      java.util.Objects.deepEquals(rssi, other.rssi) &&
      java.util.Objects.deepEquals(frequency, other.frequency) &&
      java.util.Objects.deepEquals(channel, other.channel) &&
      java.util.Objects.deepEquals(capabilities, other.capabilities) &&
      java.util.Objects.deepEquals(isSecure, other.isSecure) &&
      java.util.Objects.deepEquals(securityType, other.securityType) &&
      java.util.Objects.deepEquals(timestamp, other.timestamp)
  }

  override fun hashCode(): Int {
    // The hash covers the same nine fields in the same order as equals, which keeps the two
    // consistent for use in sets and map keys.
    return arrayOf<Any?>(ssid, bssid, rssi, frequency, channel, capabilities, isSecure, securityType, timestamp).contentDeepHashCode()
  }

  companion object {
    // Called from native code
    @JvmStatic
    private fun fromCpp(ssid: String, bssid: String, rssi: Double?, frequency: Double?, channel: Double?, capabilities: String?, isSecure: Boolean?, securityType: WifiSecurityType, timestamp: Double?): WifiNetwork {
      // @JvmStatic exposes this as a static method, so native code can build instances without
      // first getting hold of the companion object.
      return WifiNetwork(ssid, bssid, rssi, frequency, channel, capabilities, isSecure, securityType, timestamp)
    }
  }
}
