/*
 * A nullable latitude and longitude pair, built from the native side through the private fromCpp
 * factory, which the annotations keep reachable by name. equals and hashCode use the same two
 * fields, so equal instances hash alike, and two all-null locations are equal.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects
import kotlin.jvm.JvmStatic

data class Location(
  val latitude: Double?,
  val longitude: Double?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Location) return false
    return Objects.deepEquals(latitude, other.latitude) &&
      Objects.deepEquals(longitude, other.longitude)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(latitude, longitude).contentDeepHashCode()
  }

  @DoNotStrip
  @Keep
  companion object {
    @JvmStatic
    @DoNotStrip
    @Keep
    private fun fromCpp(latitude: Double?, longitude: Double?): Location {
      return Location(latitude, longitude)
    }
  }
}
