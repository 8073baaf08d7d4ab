/*
 * Holds optional scan limits as nullable doubles: a result cap, a timeout and an interval, where
 * null means the value was not given.
 */
package com.jalderix.nitro.valberel

import java.util.Objects
import kotlin.jvm.JvmStatic

data class ScanOptions(
  val maxResults: Double?,
  val timeout: Double?,
  val interval: Double?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ScanOptions) return false
    // Double.equals inside deepEquals makes a timeout of 0.0 differ from -0.0 and makes NaN equal
    // NaN.
    return Objects.deepEquals(maxResults, other.maxResults) && Objects.deepEquals(timeout, other.timeout) && Objects.deepEquals(interval, other.interval)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(maxResults, timeout, interval).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(maxResults: Double?, timeout: Double?, interval: Double?): ScanOptions {
      return ScanOptions(maxResults, timeout, interval)
    }
  }
}
