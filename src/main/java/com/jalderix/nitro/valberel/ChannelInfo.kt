/*
 * Holds a WiFi channel number and its frequency as doubles. It has value equality and a private
 * static factory taking the same two fields.
 */
package com.jalderix.nitro.valberel

import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * Information about a WiFi channel.
 */
data class ChannelInfo(
  val channel: Double,
  val frequency: Double
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ChannelInfo) return false
    // For boxed doubles, deepEquals uses Double.equals, so NaN equals NaN while 0.0 and -0.0
    // differ.
    return Objects.deepEquals(channel, other.channel) && Objects.deepEquals(frequency, other.frequency)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(channel, frequency).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(channel: Double, frequency: Double): ChannelInfo {
      return ChannelInfo(channel, frequency)
    }
  }
}
