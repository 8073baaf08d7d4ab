/*
 * Reports the result of a hotspot request as a HotspotStatus and a required security type, with an
 * optional reservation, name, passphrase and message, built through the companion's fromCpp.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects
import kotlin.jvm.JvmStatic

data class HotspotOutcome(
  val status: HotspotStatus,
  val reservationId: String?,
  val ssid: String?,
  val passphrase: String?,
  val securityType: WifiSecurityType,
  val message: String?
) {
  // Compares and hashes every field by content.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HotspotOutcome) return false
    // With no array fields, deepEquals acts like plain equals here, and a null matches only
    // another null.
    return Objects.deepEquals(status, other.status) && Objects.deepEquals(reservationId, other.reservationId)
      && Objects.deepEquals(ssid, other.ssid) && Objects.deepEquals(passphrase, other.passphrase)
      && Objects.deepEquals(securityType, other.securityType)
      && Objects.deepEquals(message, other.message)
  }

  override fun hashCode(): Int {
    // Hashes the same six fields that equals compares, so equal outcomes share a hash.
    return arrayOf<Any?>(status, reservationId, ssid, passphrase, securityType, message).contentDeepHashCode()
  }

  companion object {
    /**
     * Has no Kotlin caller; the annotations keep it through shrinking so it can still be found by
     * name.
     */
    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(status: HotspotStatus, reservationId: String?, ssid: String?, passphrase: String?, securityType: WifiSecurityType, message: String?): HotspotOutcome {
      return HotspotOutcome(status, reservationId, ssid, passphrase, securityType, message)
    }
  }
}
