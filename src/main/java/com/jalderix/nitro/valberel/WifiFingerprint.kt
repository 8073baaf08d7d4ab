/*
 * Records a set of Wi-Fi networks with a numeric timestamp and an optional location, built from
 * native code through the kept fromCpp factory.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects

data class WifiFingerprint(
  val networks: Array<WifiNetwork>,
  val timestamp: Double,
  val location: Location?
) {
  // Arrays are compared and hashed by content
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WifiFingerprint) return false
    return Objects.deepEquals(networks, other.networks) &&
      Objects.deepEquals(timestamp, other.timestamp) &&
      Objects.deepEquals(location, other.location)
  }

  override fun hashCode(): Int {
    // Wrapping the fields in an array lets contentDeepHashCode descend into networks, matching the
    // deepEquals comparison; a null location contributes 0.
    return arrayOf<Any?>(networks, timestamp, location).contentDeepHashCode()
  }

  @DoNotStrip
  companion object {
    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(networks: Array<WifiNetwork>, timestamp: Double, location: Location?): WifiFingerprint {
      return WifiFingerprint(networks, timestamp, location)
    }
  }
}
