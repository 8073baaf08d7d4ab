package com.jalderix.nitro.valberel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.jalderix.nitro.core.Promise
import java.util.concurrent.atomic.AtomicBoolean

/** One-shot receiver that settles the [scanNetworks] promise on `SCAN_RESULTS`. */
internal class ScanResultsReceiver(
  private val owner: HybridValbeRel,
  private val promise: Promise<Array<WifiNetwork>>,
  private val settled: AtomicBoolean,
  private val options: ScanOptions?,
) : BroadcastReceiver() {
  override fun onReceive(receiverContext: Context, intent: Intent) {
    if (intent.action != WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) return
    settle()
  }

  /**
   * Settles the promise with the results there are now; [HybridValbeRel.scanNetworks] also calls
   * it when the scan times out or cannot start.
   */
  fun settle() {
    // One-shot: the first broadcast or timeout settles; later broadcasts and lost races are ignored.
    if (!settled.compareAndSet(false, true)) return
    // Unregister before reading results so no further broadcast reaches this receiver.
    owner.unregisterReceiverSafely(this)
    try {
      promise.resolve(owner.readNetworks(options?.maxResults))
    } catch (e: Exception) {
      promise.reject(e)
    }
  }
}
