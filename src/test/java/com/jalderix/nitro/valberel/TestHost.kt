/*
 * Shared helpers for the tests: system services taken from the running Robolectric application,
 * scan results built by hand, a simulated end of scan, and a synchronous read of a promise.
 */
package com.jalderix.nitro.valberel

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import com.jalderix.nitro.core.Promise
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host's part in the tests and the example: the context, the device's Wi-Fi, promises read. */
internal val application: Application get() = RuntimeEnvironment.getApplication()

/**
 * A getter, so each use fetches the service from the application of the running test.
 */
internal val wifiManager get() = application.getSystemService(Context.WIFI_SERVICE) as WifiManager

internal val connectivity get() = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

internal fun scanResult(ssid: String, bssid: String, level: Int, frequency: Int, capabilities: String) =
  ScanResult().apply {
    SSID = ssid
    BSSID = bssid
    this.level = level
    this.frequency = frequency
    this.capabilities = capabilities
    // In microseconds, as ScanResult.timestamp is; the mapping reports it as 5000 milliseconds.
    timestamp = 5_000_000
  }

/** The device finishes a scan: the results are there and the broadcast goes out. */
internal fun deliverScanResults(vararg results: ScanResult) {
  shadowOf(wifiManager).setScanResults(results.toList())
  // Results are set before the broadcast because the receiver reads them when it runs; idle runs
  // it now.
  application.sendBroadcast(android.content.Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
  shadowOf(Looper.getMainLooper()).idle()
}

/** What the promise settled with, once the main looper has run what is due. */
internal fun <T> Promise<T>.await(): T {
  var result: Result<T>? = null
  then { result = Result.success(it) }.catch { result = Result.failure(it) }
  // idle() does not advance the clock, so a pending timeout needs idleFor before await; a failure
  // is rethrown by getOrThrow.
  shadowOf(Looper.getMainLooper()).idle()
  return checkNotNull(result) { "The promise has not settled." }.getOrThrow()
}
