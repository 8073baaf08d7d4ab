package com.jalderix.nitro.valberel

import android.net.wifi.ScanResult

/** Map [ScanResult] → public [WifiNetwork] model (delegates to the owning module's helper). */
internal class ToWifiNetworkFunction(
  private val wifi: HybridValbeRel,
) : Function1<ScanResult, WifiNetwork> {
  /**
   * Holds no state; every conversion goes through the owning module's helper.
   */
  override fun invoke(result: ScanResult): WifiNetwork = wifi.toWifiNetwork(result)
}
