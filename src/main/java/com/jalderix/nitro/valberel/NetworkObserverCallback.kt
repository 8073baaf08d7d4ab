/*
 * Forwards default-network events to the observer function held by HybridValbeRel, turning each
 * event into a fresh diagnostics snapshot.
 */
package com.jalderix.nitro.valberel

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

/** The default-network callback of [startNetworkObserver]: each change reaches the observer. */
internal class NetworkObserverCallback(
  private val owner: HybridValbeRel,
) : ConnectivityManager.NetworkCallback() {
  /**
   * Every change reports AVAILABLE; the snapshot reads the network's current details, not the
   * values passed in.
   */
  override fun onAvailable(network: Network) = emit(network, NetworkState.AVAILABLE)

  override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) =
    emit(network, NetworkState.AVAILABLE)

  override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) =
    emit(network, NetworkState.AVAILABLE)

  override fun onLost(network: Network) = emit(null, NetworkState.LOST)

  private fun emit(network: Network?, state: NetworkState) {
    // With the emitter cleared by stopNetworkObserver, the safe call skips building diagnostics at
    // all.
    owner.networkObserverEmit?.invoke(owner.buildDiagnostics(network, state))
  }
}
