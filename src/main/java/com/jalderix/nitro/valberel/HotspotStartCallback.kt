/*
 * Settles a local-only hotspot start request once. The AtomicBoolean passed in is claimed by
 * whichever of onStarted or onFailed runs first, or by any other holder of the flag. On success
 * the reservation is stored in the owner's hotspotReservations map under a fresh UUID, and that id
 * is passed to describeHotspot for the outcome. On failure the promise still resolves, with a
 * FAILED outcome carrying the platform's reason code.
 */
package com.jalderix.nitro.valberel

import android.net.wifi.WifiManager
import com.jalderix.nitro.core.Promise
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [WifiManager.LocalOnlyHotspotCallback] that resolves the [startLocalOnlyHotspot]
 * promise and stashes the reservation so it can be torn down later.
 */
@Suppress("DEPRECATION")
internal class HotspotStartCallback(
  private val owner: HybridValbeRel,
  private val settled: AtomicBoolean,
  private val promise: Promise<HotspotOutcome>,
) : WifiManager.LocalOnlyHotspotCallback() {
  override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) {
    if (!settled.compareAndSet(false, true)) return
    val id = UUID.randomUUID().toString()
    // The reservation is stored before the promise resolves, so the id is already in the map when
    // the caller receives it.
    owner.hotspotReservations[id] = reservation
    promise.resolve(owner.describeHotspot(reservation, id))
  }

  override fun onFailed(reason: Int) {
    if (!settled.compareAndSet(false, true)) return
    promise.resolve(
      HotspotOutcome(
        status = HotspotStatus.FAILED,
        reservationId = null,
        ssid = null,
        passphrase = null,
        securityType = WifiSecurityType.UNKNOWN,
        message = "munim-wifi: the hotspot failed to start (reason $reason)",
      ),
    )
  }
}
