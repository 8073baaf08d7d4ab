/*
 * Snapshots network health at one timestamp: the state, optional validation, captive portal,
 * metered and constrained flags, and optional current network and link details. Equality and
 * hashing cover every field, nested ones included.
 */
package com.jalderix.nitro.valberel

import java.util.Objects
import kotlin.jvm.JvmStatic

data class NetworkDiagnostics(
  val timestamp: Double,
  val state: NetworkState,
  val validated: Boolean?,
  val captivePortal: Boolean?,
  val metered: Boolean?,
  val constrained: Boolean?,
  val currentNetwork: CurrentNetworkInfo?,
  val linkProperties: NetworkLinkProperties?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NetworkDiagnostics) return false
    // The boxed Double timestamp compares through Double.equals, so NaN matches NaN but 0.0 and
    // -0.0 differ.
    return Objects.deepEquals(timestamp, other.timestamp) && Objects.deepEquals(state, other.state) && Objects.deepEquals(validated, other.validated) && Objects.deepEquals(captivePortal, other.captivePortal) && Objects.deepEquals(metered, other.metered) && Objects.deepEquals(constrained, other.constrained) && Objects.deepEquals(currentNetwork, other.currentNetwork) && Objects.deepEquals(linkProperties, other.linkProperties)
  }

  override fun hashCode(): Int {
    // Nested values hash through their own hashCode, so NetworkLinkProperties contributes a hash
    // based on its array contents.
    return arrayOf<Any?>(timestamp, state, validated, captivePortal, metered, constrained, currentNetwork, linkProperties).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(timestamp: Double, state: NetworkState, validated: Boolean?, captivePortal: Boolean?, metered: Boolean?, constrained: Boolean?, currentNetwork: CurrentNetworkInfo?, linkProperties: NetworkLinkProperties?): NetworkDiagnostics {
      return NetworkDiagnostics(timestamp, state, validated, captivePortal, metered, constrained, currentNetwork, linkProperties)
    }
  }
}
