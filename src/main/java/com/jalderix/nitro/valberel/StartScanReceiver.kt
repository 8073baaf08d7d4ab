package com.jalderix.nitro.valberel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager

/**
 * Receiver used by [startScan] that delivers the results of every `SCAN_RESULTS`
 * broadcast to the callback, or reports a read failure to the error callback.
 */
internal class StartScanReceiver(
  private val owner: HybridValbeRel,
  private val options: ScanOptions?,
  private val onNetworks: (networks: Array<WifiNetwork>) -> Unit,
  private val onError: ((message: String) -> Unit)?,
) : BroadcastReceiver() {
  /**
   * Not one-shot: every SCAN_RESULTS broadcast delivers a fresh list while registered.
   */
  override fun onReceive(receiverContext: Context, intent: Intent) {
    if (intent.action != WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) return
    try {
      onNetworks(owner.readNetworks(options?.maxResults))
    } catch (throwable: Throwable) {
      // Read errors go to onError, or are dropped when it is null, and are never thrown from the
      // receiver.
      onError?.invoke(throwable.message ?: "munim-wifi: failed to read scan results")
    }
  }
}
