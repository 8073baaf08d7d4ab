/*
 * Checks network suggestions and the local-only hotspot. Suggestion results follow the status
 * codes set on the WifiManager shadow. The hotspot path is driven by calling HotspotStartCallback
 * directly, and the reservation it records is then stopped through stopLocalOnlyHotspot.
 */
package com.jalderix.nitro.valberel

import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.jalderix.nitro.core.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class SuggestionHotspotTest {
  private val valbeRel = HybridValbeRel(application)
  private val lab = NativeNetworkSuggestionOptions("Lab", WifiSecurityType.WPA2, "passphrase1", null, false, true)

  @Test
  fun suggestionAddedDuplicateOrRefused() {
    assertEquals(SuggestionOutcome(SuggestionStatus.ADDED, "Lab", null), valbeRel.addNetworkSuggestion(lab).await())
    // The duplicate code from the shadow maps to ALREADYEXISTS; the internal-error code maps to
    // FAILED with a message.
    shadowOf(wifiManager).setAddNetworkSuggestionsResult(WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE)
    assertEquals(SuggestionStatus.ALREADYEXISTS, valbeRel.addNetworkSuggestion(lab).await().status)
    shadowOf(wifiManager).setAddNetworkSuggestionsResult(WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_INTERNAL)
    val refused = valbeRel.addNetworkSuggestion(lab).await()
    assertEquals(SuggestionStatus.FAILED, refused.status)
    assertTrue(refused.message!!.isNotEmpty())
  }

  @Test
  fun suggestionRemoved() {
    valbeRel.addNetworkSuggestion(lab).await()
    assertEquals(SuggestionOutcome(SuggestionStatus.REMOVED, "Lab", null), valbeRel.removeNetworkSuggestion(lab).await())
  }

  @Test
  fun suggestionStatusFollowsTheSuggestionsAndTheConnection() {
    assertEquals(SuggestionStatus.NOTFOUND, valbeRel.getNetworkSuggestionStatus(lab).await().status)
    valbeRel.addNetworkSuggestion(lab).await()
    // After the add, the suggestion is known but is not the current connection, so INACTIVE.
    assertEquals(SuggestionStatus.INACTIVE, valbeRel.getNetworkSuggestionStatus(lab).await().status)
    // A connection to the same SSID with a non-negative network id turns the status ACTIVE.
    shadowOf(wifiManager).setConnectionInfo(WifiInfo.Builder().setSsid("Lab".toByteArray()).setNetworkId(3).build())
    assertEquals(SuggestionStatus.ACTIVE, valbeRel.getNetworkSuggestionStatus(lab).await().status)
  }

  @Test
  fun hotspotStartedStoppedOrFailed() {
    // Robolectric's Wi-Fi service calls nothing back: the platform's part is played here.
    val started = Promise<HotspotOutcome>()
    val configuration = SoftApConfiguration.Builder().setSsid("Lab-AP")
      .setPassphrase("passphrase1", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build()
    HotspotStartCallback(valbeRel, AtomicBoolean(false), started)
      .onStarted(wifiManager.LocalOnlyHotspotReservation(configuration))
    val outcome = started.await()
    // SSID, passphrase and security come from the SoftApConfiguration; the reservation id is
    // generated, so it is read from the outcome.
    assertEquals(HotspotOutcome(HotspotStatus.STARTED, outcome.reservationId, "Lab-AP", "passphrase1", WifiSecurityType.WPA2, null), outcome)

    assertEquals(HotspotStatus.STOPPED, valbeRel.stopLocalOnlyHotspot(outcome.reservationId!!).await().status)
    // Stopping the same id again fails, since the first stop dropped the reservation.
    assertEquals(HotspotStatus.FAILED, valbeRel.stopLocalOnlyHotspot(outcome.reservationId!!).await().status)

    val failed = Promise<HotspotOutcome>()
    HotspotStartCallback(valbeRel, AtomicBoolean(false), failed).onFailed(WifiManager.LocalOnlyHotspotCallback.ERROR_INCOMPATIBLE_MODE)
    assertEquals(HotspotStatus.FAILED, failed.await().status)
  }
}
