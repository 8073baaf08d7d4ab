/*
 * Follows one local-network request. onAvailable records the network in the lease and, when
 * bindProcess is true, saves the process's current bound network before binding to the new one.
 * onLost restores that saved binding. The shared settled flag lets the promise resolve only once:
 * CONNECTED on availability, or FAILED on unavailability, which also drops the lease from the
 * owner's map. The lease must be assigned before any callback runs, or the lateinit access throws.
 */
package com.jalderix.nitro.valberel

import android.net.ConnectivityManager
import android.net.Network
import com.jalderix.nitro.core.Promise
import java.util.concurrent.atomic.AtomicBoolean

/** The [ConnectivityManager.NetworkCallback] that resolves the local-network request promise. */
@Suppress("DEPRECATION")
internal class LocalNetworkCallback(
  private val owner: HybridValbeRel,
  private val settled: AtomicBoolean,
  private val promise: Promise<ConnectionOutcome>,
  private val options: NativeConnectionOptions,
  private val bindProcess: Boolean,
  private val leaseId: String,
) : ConnectivityManager.NetworkCallback() {

  lateinit var lease: HybridValbeRel.LocalNetworkLease

  override fun onAvailable(network: Network) {
    lease.network = network
    if (bindProcess) {
      // The previous binding is saved first so onLost can put it back. It may be null, and binding
      // to null later clears the process binding.
      lease.previousBoundNetwork = owner.connectivityManager.boundNetworkForProcess
      owner.connectivityManager.bindProcessToNetwork(network)
      lease.boundProcess = true
    }
    // Lease updates and binding happen even when the flag is already set. Only the promise
    // resolution is gated.
    if (settled.compareAndSet(false, true)) {
      promise.resolve(
        owner.localNetworkOutcome(
          ConnectionStatus.CONNECTED,
          options.ssid,
          leaseId,
          bindProcess,
        ),
      )
    }
  }

  override fun onUnavailable() {
    owner.localNetworkLeases.remove(leaseId)
    if (settled.compareAndSet(false, true)) {
      promise.resolve(
        owner.localNetworkOutcome(
          ConnectionStatus.FAILED,
          options.ssid,
          error = "munim-wifi: the Wi-Fi network was unavailable or the request was denied",
        ),
      )
    }
  }

  override fun onLost(network: Network) {
    if (lease.boundProcess) {
      owner.connectivityManager.bindProcessToNetwork(lease.previousBoundNetwork)
      lease.boundProcess = false
    }
    // LOST is emitted only after the request has settled, and only if an observer callback is
    // registered.
    if (settled.get()) {
      owner.networkObserverEmit?.invoke(owner.buildDiagnostics(null, NetworkState.LOST))
    }
  }
}
