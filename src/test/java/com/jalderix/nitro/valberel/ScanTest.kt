/*
 * Tests scanning in HybridValbeRel against Robolectric's WifiManager shadow: one-shot scans that
 * settle on results, on timeout or on a failed start, repeating scans, the mapping from ScanResult
 * to WifiNetwork, SSID lookups, fingerprints, capability status and the listener count.
 * deliverScanResults plays a finished scan; timed behaviour needs idleFor on the main looper,
 * because await only runs work already due.
 */
package com.jalderix.nitro.valberel

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location as AndroidLocation
import android.location.LocationManager
import android.os.Looper
import com.jalderix.nitro.core.NullType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScanTest {
  private val valbeRel = HybridValbeRel(application)
  /**
   * Two access points share the SSID Home at different strengths, and hidden has an empty SSID;
   * the lookups below depend on both.
   */
  private val home = scanResult("Home", "aa:aa:aa:aa:aa:01", -70, 2437, "[WPA2-PSK-CCMP][ESS]")
  private val homeNear = scanResult("Home", "aa:aa:aa:aa:aa:02", -40, 5180, "[WPA2-PSK-CCMP][ESS]")
  private val cafe = scanResult("Cafe", "bb:bb:bb:bb:bb:01", -55, 2412, "[ESS]")
  private val hidden = scanResult("", "cc:cc:cc:cc:cc:01", -60, 2462, "[ESS]")

  @Test
  fun oneShotScanResolvesStrongestFirstCutToMaxResults() {
    // ScanOptions takes the result limit, the timeout in milliseconds and the repeat interval in
    // milliseconds, in that order.
    val promise = valbeRel.scanNetworks(ScanOptions(2.0, null, null))
    deliverScanResults(home, homeNear, cafe)
    // Sorted by level, homeNear at -40, cafe at -55 and home at -70; the limit of 2 keeps the
    // first two.
    assertEquals(listOf("aa:aa:aa:aa:aa:02", "bb:bb:bb:bb:bb:01"), promise.await().map { it.bssid })
  }

  @Test
  fun oneShotScanResolvesWithWhatItHasOnTimeoutOrWhenTheScanCannotStart() {
    val waiting = valbeRel.scanNetworks(ScanOptions(null, 3000.0, null))
    // Results are there, but the device never says so.
    shadowOf(wifiManager).setScanResults(listOf(cafe))
    // A flag instead of await, because await throws while the promise has not settled.
    var settled = false
    waiting.then { settled = true }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999))
    assertFalse(settled)
    // One more millisecond reaches 3000 ms, and the scan resolves with the results read at that
    // point.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
    assertEquals(listOf("Cafe"), waiting.await().map { it.ssid })

    // When the scan cannot start, the promise resolves at once with the results already held.
    shadowOf(wifiManager).setStartScanSucceeds(false)
    assertEquals(listOf("Cafe"), valbeRel.scanNetworks(null).await().map { it.ssid })
  }

  @Test
  fun oneShotScanRejectsWhenTheResultsCannotBeRead() {
    var error: Throwable? = null
    // The catch is attached before the broadcast, so the rejection is seen when the looper runs
    // the receiver.
    valbeRel.scanNetworks(null).catch { error = it }
    // The read fails, as when the location permission goes between the scan and its broadcast.
    shadowOf(wifiManager).setScanResults(null)
    application.sendBroadcast(android.content.Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    shadowOf(Looper.getMainLooper()).idle()
    assertNotNull(error)
  }

  @Test
  fun continuousScanDeliversEachResultAndRepeatsUntilStopped() {
    val delivered = mutableListOf<List<String>>()
    val errors = mutableListOf<String>()
    valbeRel.startScan(ScanOptions(null, null, 1000.0), { delivered += it.map { n -> n.ssid } }, { errors += it })
    deliverScanResults(cafe)
    deliverScanResults(cafe, home)
    assertEquals(listOf(listOf("Cafe"), listOf("Cafe", "Home")), delivered)

    // With starts failing, 2000 ms at a 1000 ms interval brings two more attempts, each reported
    // once to the error callback.
    shadowOf(wifiManager).setStartScanSucceeds(false)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
    assertEquals(2, errors.size)
    valbeRel.stopScan()
    val deliveredBeforeStop = delivered.size
    // After stopScan neither the timer nor a later broadcast reaches the callbacks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
    deliverScanResults(home)
    assertEquals(2, errors.size)
    assertEquals(deliveredBeforeStop, delivered.size)
  }

  @Test
  fun channelAndSecurityFollowFrequencyAndCapabilities() {
    fun network(frequency: Int, capabilities: String) =
      valbeRel.toWifiNetwork(scanResult("N", "00:00:00:00:00:01", -50, frequency, capabilities))
    // Expected channels follow the usual band formulas: 2412 gives (2412 - 2407) / 5 = 1, 5180
    // gives (5180 - 5000) / 5 = 36, 7115 gives (7115 - 5950) / 5 = 233, 2484 is channel 14, and
    // 900 lies in no band, so null.
    assertEquals(listOf(1.0, 6.0, 13.0, 14.0, 36.0, 165.0, 1.0, 233.0, null),
      listOf(2412, 2437, 2472, 2484, 5180, 5825, 5955, 7115, 900).map { network(it, "").channel })
    assertEquals(
      listOf(WifiSecurityType.WPA3, WifiSecurityType.OWE, WifiSecurityType.ENTERPRISE, WifiSecurityType.WEP,
        WifiSecurityType.WPA2, WifiSecurityType.OPEN),
      listOf("[RSN-PSK+SAE-CCMP]", "[RSN-OWE-CCMP]", "[WPA2-EAP-CCMP]", "[WEP]", "[WPA2-PSK-CCMP]", "[ESS]")
        .map { network(2412, it).securityType },
    )
    // The Passpoint flag takes precedence over the EAP capability string, which alone yields
    // ENTERPRISE.
    val passpoint = scanResult("P", "00:00:00:00:00:02", -50, 2412, "[WPA2-EAP-CCMP]").apply {
      flags = flags or android.net.wifi.ScanResult.FLAG_PASSPOINT_NETWORK
    }
    assertEquals(WifiSecurityType.PASSPOINT, valbeRel.toWifiNetwork(passpoint).securityType)
    val open = network(2412, "[ESS]")
    assertFalse(open.isSecure!!)
    // ScanResult.timestamp is in microseconds, so the 5_000_000 from scanResult comes back as
    // 5000.0 milliseconds.
    assertEquals(5000.0, open.timestamp)
  }

  @Test
  fun ssidQueriesAnswerFromTheStrongestNetworkWithThatSsid() {
    shadowOf(wifiManager).setScanResults(listOf(home, cafe, homeNear, hidden))
    // The two Home entries collapse to one SSID, and the hidden network's empty SSID is left out.
    assertArrayEquals(arrayOf("Home", "Cafe"), valbeRel.getSSIDs().await())
    assertEquals("aa:aa:aa:aa:aa:02", valbeRel.getNetworkInfo("Home").await().asSecondOrNull()!!.bssid)
    assertEquals("aa:aa:aa:aa:aa:02", valbeRel.getBSSID("Home").await().asSecondOrNull())
    assertEquals(-40.0, valbeRel.getRSSI("Home").await().asSecondOrNull())
    assertEquals(ChannelInfo(36.0, 5180.0), valbeRel.getChannelInfo("Home").await().asSecondOrNull())

    assertEquals(NullType, valbeRel.getNetworkInfo("Nowhere").await().asFirstOrNull())
    assertEquals(NullType, valbeRel.getBSSID("Nowhere").await().asFirstOrNull())
    assertEquals(NullType, valbeRel.getRSSI("Nowhere").await().asFirstOrNull())
    assertEquals(NullType, valbeRel.getChannelInfo("Nowhere").await().asFirstOrNull())
  }

  @Test
  fun fingerprintHoldsTheNetworksTheTimeAndTheLastKnownLocation() {
    shadowOf(wifiManager).setScanResults(listOf(cafe))
    // Taken before the call, so the fingerprint time must be at or after it.
    val before = System.currentTimeMillis().toDouble()
    val withoutLocation = valbeRel.getWifiFingerprint().await()
    assertEquals(listOf("Cafe"), withoutLocation.networks.map { it.ssid })
    assertTrue(withoutLocation.timestamp >= before)
    assertNull(withoutLocation.location)

    val locationManager = application.getSystemService(LocationManager::class.java)
    shadowOf(locationManager).simulateLocation(AndroidLocation(LocationManager.GPS_PROVIDER).apply {
      latitude = 38.7
      longitude = -9.1
    })
    assertEquals(Location(38.7, -9.1), valbeRel.getWifiFingerprint().await().location)
  }

  @Test
  fun capabilityStatusFollowsFeaturesVersionAndPermissions() {
    val packageManager = shadowOf(application.packageManager)
    packageManager.setSystemFeature(PackageManager.FEATURE_WIFI, true)
    packageManager.setSystemFeature(PackageManager.FEATURE_WIFI_AWARE, false)
    // Only fine location is granted, so the nearby Wi-Fi permission reads DENIED.
    shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    val status = valbeRel.getWifiCapabilityStatus().await()
    assertEquals("android", status.platform)
    assertEquals(CapabilityAvailability.SUPPORTED, status.scan)
    assertEquals(CapabilityAvailability.UNSUPPORTED, status.wifiAware)
    assertEquals(CapabilityAvailability.SUPPORTED, status.localNetworkRequest)
    assertEquals(CapabilityAvailability.RESTRICTED, status.managedConfiguration)
    assertEquals(CapabilityAvailability.SUPPORTED, status.userSavedNetworkIntent)
    assertEquals(PermissionState.GRANTED, status.locationPermission)
    assertEquals(PermissionState.DENIED, status.nearbyWifiPermission)
  }

  @Test
  fun wifiEnabledAndPermissionState() {
    wifiManager.setWifiEnabled(false)
    assertFalse(valbeRel.isWifiEnabled().await())
    wifiManager.setWifiEnabled(true)
    assertTrue(valbeRel.isWifiEnabled().await())

    val app = shadowOf(application)
    app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    // Location alone gives false; the result turns true only once NEARBY_WIFI_DEVICES is granted
    // as well.
    assertFalse(valbeRel.requestWifiPermission().await())
    app.grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
    assertTrue(valbeRel.requestWifiPermission().await())
  }

  @Test
  fun listenerCountNeverFallsBelowZero() {
    valbeRel.addListener("onNetworks")
    valbeRel.addListener("onNetworks")
    // Two adds and one removal leave 1; removing 5 more stops at 0 rather than going negative.
    valbeRel.removeListeners(1.0)
    assertEquals(1, valbeRel.listenerCount)
    valbeRel.removeListeners(5.0)
    assertEquals(0, valbeRel.listenerCount)
  }
}
