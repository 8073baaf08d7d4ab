/*
 * Reports how a connection attempt ended. Status and mode are always present, and the boundProcess
 * flag is never null. The SSID, lease, configuration and message strings may each be null.
 * Equality and hashing both cover all seven fields.
 */
package com.jalderix.nitro.valberel

import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * Result of a connection attempt.
 */
data class ConnectionOutcome(
  val status: ConnectionStatus,
  val mode: ConnectionMode,
  val ssid: String?,
  val leaseId: String?,
  val configurationId: String?,
  val boundProcess: Boolean,
  val message: String?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ConnectionOutcome) return false
    return Objects.deepEquals(status, other.status) && Objects.deepEquals(mode, other.mode)
        && Objects.deepEquals(ssid, other.ssid) && Objects.deepEquals(leaseId, other.leaseId)
        && Objects.deepEquals(configurationId, other.configurationId)
        && Objects.deepEquals(boundProcess, other.boundProcess)
        && Objects.deepEquals(message, other.message)
  }

  override fun hashCode(): Int {
    // Enum entries use identity hash codes, so equal outcomes hash alike within one process, but
    // the value can change between runs.
    return arrayOf<Any?>(status, mode, ssid, leaseId, configurationId, boundProcess, message).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(status: ConnectionStatus, mode: ConnectionMode, ssid: String?, leaseId: String?, configurationId: String?, boundProcess: Boolean, message: String?): ConnectionOutcome {
      return ConnectionOutcome(status, mode, ssid, leaseId, configurationId, boundProcess, message)
    }
  }
}
