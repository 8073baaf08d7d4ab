/*
 * Bundles a platform string with per-feature Wi-Fi capability availability and three permission
 * states into one immutable value. Native code builds it through the kept fromCpp factory, whose
 * parameter order matches the constructor's. Equality and hashing are overridden to cover every
 * field.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects

data class WifiCapabilityStatus(
  val platform: String,
  val scan: CapabilityAvailability,
  val localNetworkRequest: CapabilityAvailability,
  val managedConfiguration: CapabilityAvailability,
  val networkSuggestions: CapabilityAvailability,
  val userSavedNetworkIntent: CapabilityAvailability,
  val localOnlyHotspot: CapabilityAvailability,
  val wifiDirect: CapabilityAvailability,
  val wifiAware: CapabilityAvailability,
  val wifiRtt: CapabilityAvailability,
  val locationPermission: PermissionState,
  val nearbyWifiPermission: PermissionState,
  val wifiInformationPermission: PermissionState
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WifiCapabilityStatus) return false
    // Compares every field with deepEquals and stops at the first mismatch; for non-array values
    // deepEquals reduces to equals, so two statuses are equal only when all thirteen fields are.
    return Objects.deepEquals(platform, other.platform) &&
      Objects.deepEquals(scan, other.scan) &&
      Objects.deepEquals(localNetworkRequest, other.localNetworkRequest) &&
      Objects.deepEquals(managedConfiguration, other.managedConfiguration) &&
      Objects.deepEquals(networkSuggestions, other.networkSuggestions) &&
      Objects.deepEquals(userSavedNetworkIntent, other.userSavedNetworkIntent) &&
      Objects.deepEquals(localOnlyHotspot, other.localOnlyHotspot) &&
      Objects.deepEquals(wifiDirect, other.wifiDirect) &&
      Objects.deepEquals(wifiAware, other.wifiAware) &&
      Objects.deepEquals(wifiRtt, other.wifiRtt) &&
      Objects.deepEquals(locationPermission, other.locationPermission) &&
      Objects.deepEquals(nearbyWifiPermission, other.nearbyWifiPermission) &&
      Objects.deepEquals(wifiInformationPermission, other.wifiInformationPermission)
  }

  override fun hashCode(): Int {
    // Hashes the same thirteen fields in the same order as equals, so equal statuses get equal
    // hashes; contentDeepHashCode starts from 1 and, for each element, multiplies the running hash
    // by 31 and adds that element's hash.
    return arrayOf<Any?>(platform, scan, localNetworkRequest, managedConfiguration, networkSuggestions, userSavedNetworkIntent, localOnlyHotspot, wifiDirect, wifiAware, wifiRtt, locationPermission, nearbyWifiPermission, wifiInformationPermission).contentDeepHashCode()
  }

  @DoNotStrip
  companion object {
    /**
     * Nothing in Kotlin calls this private method; the annotations keep shrinkers from removing or
     * renaming it, and it forwards its arguments to the constructor unchanged and in the same
     * order.
     */
    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(platform: String, scan: CapabilityAvailability, localNetworkRequest: CapabilityAvailability, managedConfiguration: CapabilityAvailability, networkSuggestions: CapabilityAvailability, userSavedNetworkIntent: CapabilityAvailability, localOnlyHotspot: CapabilityAvailability, wifiDirect: CapabilityAvailability, wifiAware: CapabilityAvailability, wifiRtt: CapabilityAvailability, locationPermission: PermissionState, nearbyWifiPermission: PermissionState, wifiInformationPermission: PermissionState): WifiCapabilityStatus {
      return WifiCapabilityStatus(platform, scan, localNetworkRequest, managedConfiguration, networkSuggestions, userSavedNetworkIntent, localOnlyHotspot, wifiDirect, wifiAware, wifiRtt, locationPermission, nearbyWifiPermission, wifiInformationPermission)
    }
  }
}
