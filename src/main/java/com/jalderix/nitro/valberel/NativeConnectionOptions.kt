/*
 * Connection request options built from native code through fromCpp. ssid and securityType are
 * required, and the other four fields are nullable. equals and hashCode cover all six fields in
 * the same order, so equal options always share a hash.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * timeout is a nullable Double and bindProcess a nullable Boolean. LocalNetworkCallback takes
 * bindProcess as a plain Boolean, so a null here has to become a definite value before that
 * callback is built.
 */
data class NativeConnectionOptions(
  val ssid: String,
  val securityType: WifiSecurityType,
  val passphrase: String?,
  val bssid: String?,
  val timeout: Double?,
  val bindProcess: Boolean?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NativeConnectionOptions) return false
    // For non-array values, Objects.deepEquals reduces to equals with null-safety. For example,
    // two options with ssid "Home", the same securityType and every nullable field null compare
    // equal.
    return Objects.deepEquals(ssid, other.ssid) &&
      Objects.deepEquals(securityType, other.securityType) &&
      Objects.deepEquals(passphrase, other.passphrase) &&
      Objects.deepEquals(bssid, other.bssid) &&
      Objects.deepEquals(timeout, other.timeout) &&
      Objects.deepEquals(bindProcess, other.bindProcess)
  }

  override fun hashCode(): Int {
    // The array is hashed element by element, so the two equal "Home" options above also produce
    // the same hash.
    return arrayOf<Any?>(ssid, securityType, passphrase, bssid, timeout, bindProcess).contentDeepHashCode()
  }

  @DoNotStrip
  @Keep
  companion object {
    @JvmStatic
    @DoNotStrip
    @Keep
    private fun fromCpp(
      ssid: String,
      securityType: WifiSecurityType,
      passphrase: String?,
      bssid: String?,
      timeout: Double?,
      bindProcess: Boolean?
    ): NativeConnectionOptions {
      return NativeConnectionOptions(
          ssid,
          securityType,
          passphrase,
          bssid,
          timeout,
          bindProcess
        )
    }
  }
}
