/*
 * A single Robolectric test that walks HybridValbeRel through scanning, lookups, the current
 * connection, a local network lease, suggestions and the hotspot, in that order. It asserts
 * nothing and only prints, so it fails only when a call throws. The fake scan results are handed
 * over with deliverScanResults after each scan starts. The platform's side of the lease request is
 * played by firing the registered callback by hand.
 */
package com.jalderix.nitro.valberel

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * `mvn -q test -Dtest=ValbeRelExample`: plays the host. It creates the module with the application
 * context, lets the device see a few networks, calls the module as JavaScript would and prints
 * what each call gives.
 */
@RunWith(RobolectricTestRunner::class)
class ValbeRelExample {
  @Test
  fun example() {
    val valbeRel = HybridValbeRel(application)
    val networks = arrayOf(
      scanResult("Home", "aa:aa:aa:aa:aa:01", -48, 5180, "[RSN-PSK+SAE-CCMP][ESS]"),
      scanResult("Cafe", "bb:bb:bb:bb:bb:01", -67, 2437, "[ESS]"),
      scanResult("Office", "cc:cc:cc:cc:cc:01", -75, 2412, "[WPA2-EAP-CCMP][ESS]"),
    )

    println("isWifiEnabled: ${valbeRel.isWifiEnabled().await()}")
    println("requestWifiPermission: ${valbeRel.requestWifiPermission().await()}")
    // The scan is started first and awaited only after the results below are delivered, so the
    // delivery falls while the call is still pending.
    val scan = valbeRel.scanNetworks(ScanOptions(2.0, null, null))
    deliverScanResults(*networks)
    scan.await().forEach { println("scanNetworks: $it") }
    // The second delivery reaches this listener while it is running; stopScan comes after it.
    valbeRel.startScan(null, { println("startScan: ${it.map { n -> n.ssid }}") }, { println("startScan error: $it") })
    deliverScanResults(*networks)
    valbeRel.stopScan()
    println("getSSIDs: ${valbeRel.getSSIDs().await().toList()}")
    println("getBSSID(Cafe): ${valbeRel.getBSSID("Cafe").await()}")
    println("getRSSI(Cafe): ${valbeRel.getRSSI("Cafe").await()}")
    println("getChannelInfo(Home): ${valbeRel.getChannelInfo("Home").await()}")
    // "Nowhere" matches no delivered SSID, so this prints the not-found case.
    println("getNetworkInfo(Nowhere): ${valbeRel.getNetworkInfo("Nowhere").await()}")
    println("getWifiFingerprint: ${valbeRel.getWifiFingerprint().await().networks.size} networks")
    println("getWifiCapabilityStatus: ${valbeRel.getWifiCapabilityStatus().await()}")

    println("getCurrentNetwork: ${valbeRel.getCurrentNetwork().await()}")
    println("getIPAddress: ${valbeRel.getIPAddress().await()}")
    println("getNetworkDiagnostics: ${valbeRel.getNetworkDiagnostics().await()}")
    valbeRel.startNetworkObserver { println("network observer: ${it.state}") }

    val lab = NativeConnectionOptions("Lab", WifiSecurityType.WPA2, "passphrase1", null, 10000.0, true)
    val request = valbeRel.requestLocalNetwork(lab)
    // single() throws unless exactly one LocalNetworkCallback is registered by now, so the request
    // above must leave exactly one.
    val platform = shadowOf(connectivity).networkCallbacks.filterIsInstance<LocalNetworkCallback>().single()
    platform.onAvailable(connectivity.activeNetwork!!)
    val lease = request.await()
    println("requestLocalNetwork: $lease")
    // The loss is fired while the lease is still held, before it is released below.
    platform.onLost(connectivity.activeNetwork!!)
    // The !! throws if the lease came back without an id.
    println("releaseConnection: ${valbeRel.releaseConnection(lease.leaseId!!).await()}")
    println("configureNetwork: ${valbeRel.configureNetwork(lab).await()}")
    println("requestUserSavedNetwork: ${valbeRel.requestUserSavedNetwork(lab).await()}")
    println("disconnect: ${valbeRel.disconnect().await()}")
    valbeRel.stopNetworkObserver()

    val suggestion = NativeNetworkSuggestionOptions("Lab", WifiSecurityType.WPA2, "passphrase1", null, null, null)
    println("addNetworkSuggestion: ${valbeRel.addNetworkSuggestion(suggestion).await()}")
    println("getNetworkSuggestionStatus: ${valbeRel.getNetworkSuggestionStatus(suggestion).await()}")
    println("removeNetworkSuggestion: ${valbeRel.removeNetworkSuggestion(suggestion).await()}")
    // Uses then instead of await, so the test goes on at once and prints only if the hotspot
    // result arrives.
    valbeRel.startLocalOnlyHotspot().then { println("startLocalOnlyHotspot: $it") }
    // "unknown" is an id that no start has handed out.
    println("stopLocalOnlyHotspot(unknown): ${valbeRel.stopLocalOnlyHotspot("unknown").await()}")

    valbeRel.addListener("onNetworks")
    valbeRel.removeListeners(1.0)
    println("listeners: ${valbeRel.listenerCount}")
  }
}
