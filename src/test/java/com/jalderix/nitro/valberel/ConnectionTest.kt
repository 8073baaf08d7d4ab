/*
 * Exercises HybridValbeRel's connection paths against Robolectric's ConnectivityManager and
 * WifiManager shadows. A local-network request stays pending until the test plays the platform by
 * calling the registered LocalNetworkCallback, after which await settles the promise; managed
 * configurations and the user-saved-network screen settle at once. Leases made by one request are
 * released before the next, because requestCallback expects exactly one pending callback.
 */
package com.jalderix.nitro.valberel

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
  /**
   * JUnit makes a new instance per test, so each test starts with no leases or observers.
   */
  private val valbeRel = HybridValbeRel(application)
  private val network get() = connectivity.activeNetwork!!

  private fun options(securityType: WifiSecurityType = WifiSecurityType.WPA2, bindProcess: Boolean? = null) =
    NativeConnectionOptions("Lab", securityType, "passphrase1", "aa:bb:cc:dd:ee:ff", 5000.0, bindProcess)

  /** The platform's callback for the pending local-network request. */
  private fun requestCallback() = shadowOf(connectivity).networkCallbacks.filterIsInstance<LocalNetworkCallback>().single()

  @Test
  fun localNetworkAvailableBindsTheProcessOnlyWhenAsked() {
    val bound = valbeRel.requestLocalNetwork(options(bindProcess = true))
    requestCallback().onAvailable(network)
    val outcome = bound.await()
    assertEquals(ConnectionStatus.CONNECTED, outcome.status)
    assertEquals(ConnectionMode.LOCALNETWORK, outcome.mode)
    assertTrue(outcome.boundProcess)
    assertTrue(valbeRel.localNetworkLeases.containsKey(outcome.leaseId))
    assertSame(network, connectivity.boundNetworkForProcess)

    // Clearing the binding first means the null check below can only reflect the second request,
    // which did not ask to bind.
    connectivity.bindProcessToNetwork(null)
    // Releasing also unregisters the first callback, leaving a single one for the next request.
    valbeRel.releaseConnection(outcome.leaseId!!).await()
    val unbound = valbeRel.requestLocalNetwork(options())
    requestCallback().onAvailable(network)
    assertFalse(unbound.await().boundProcess)
    assertNull(connectivity.boundNetworkForProcess)
  }

  @Test
  fun localNetworkUnavailableOrUnsupportedSecurityFails() {
    val promise = valbeRel.requestLocalNetwork(options())
    requestCallback().onUnavailable()
    assertEquals(ConnectionStatus.FAILED, promise.await().status)
    assertTrue(valbeRel.localNetworkLeases.isEmpty())

    // ENTERPRISE is refused without any callback being played, so the promise settles on its own.
    val enterprise = valbeRel.requestLocalNetwork(options(WifiSecurityType.ENTERPRISE)).await()
    assertEquals(ConnectionStatus.FAILED, enterprise.status)
    assertTrue(enterprise.message!!.isNotEmpty())
  }

  @Test
  fun localNetworkLostAfterItSettledReachesTheObserver() {
    val updates = mutableListOf<NetworkState>()
    valbeRel.startNetworkObserver { updates += it.state }
    valbeRel.requestLocalNetwork(options())
    requestCallback().onAvailable(network)
    // onLost comes after the request settled, so it reaches the observer; the list holds only LOST
    // because the request's onAvailable is not forwarded.
    requestCallback().onLost(network)
    assertEquals(listOf(NetworkState.LOST), updates)
  }

  @Test
  fun releaseALeaseAConfigurationOrAnUnknownId() {
    val previous = connectivity.activeNetwork
    // Binding to a known network first lets the test check that release restores it.
    connectivity.bindProcessToNetwork(previous)
    val request = valbeRel.requestLocalNetwork(options(bindProcess = true))
    val callback = requestCallback()
    // A network other than the previous one, so the restored binding can be told apart from the
    // leased one.
    callback.onAvailable(connectivity.allNetworks.first { it != previous })
    val lease = valbeRel.releaseConnection(request.await().leaseId!!).await()
    assertEquals(ConnectionStatus.RELEASED, lease.status)
    assertFalse(shadowOf(connectivity).networkCallbacks.contains(callback))
    assertSame(previous, connectivity.boundNetworkForProcess)

    val configurationId = valbeRel.configureNetwork(options()).await().configurationId!!
    val configuration = valbeRel.releaseConnection(configurationId).await()
    assertEquals(ConnectionStatus.RELEASED, configuration.status)
    assertEquals(ConnectionMode.MANAGEDCONFIGURATION, configuration.mode)
    // configurationId holds the WifiManager network id as a string, and release removes that
    // configuration.
    assertNull(shadowOf(wifiManager).getWifiConfiguration(configurationId.toInt()))

    // An unknown id resolves with FAILED instead of rejecting.
    assertEquals(ConnectionStatus.FAILED, valbeRel.releaseConnection("unknown").await().status)
  }

  @Test
  fun managedConfigurationIsAddedAndEnabledOrRefused() {
    val added = valbeRel.configureNetwork(options()).await()
    assertEquals(ConnectionStatus.CONNECTED, added.status)
    val networkId = added.configurationId!!.toInt()
    assertEquals("\"Lab\"", shadowOf(wifiManager).getWifiConfiguration(networkId).SSID)
    assertTrue(shadowOf(wifiManager).isNetworkEnabled(networkId))

    // Makes the shadow's addNetwork fail, so this configuration is refused with a message.
    shadowOf(wifiManager).setAddNetworkFailure()
    val refused = valbeRel.configureNetwork(options()).await()
    assertEquals(ConnectionStatus.FAILED, refused.status)
    assertTrue(refused.message!!.isNotEmpty())
  }

  @Test
  fun userSavedNetworkOpensTheSystemScreen() {
    val outcome = valbeRel.requestUserSavedNetwork(options()).await()
    assertEquals(ConnectionStatus.PRESENTED, outcome.status)
    assertEquals(ConnectionMode.USERSAVEDNETWORK, outcome.mode)
    val screen = shadowOf(application).nextStartedActivity
    assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, screen.action)
    assertEquals(1, screen.getParcelableArrayListExtra<android.os.Parcelable>(Settings.EXTRA_WIFI_NETWORK_LIST)!!.size)
  }

  @Test
  fun connectResolvesWhenConnectedAndRejectsWithTheMessageOtherwise() {
    val connected = valbeRel.connectToNetwork(ConnectionOptions("Lab", "passphrase1", null, null, null, null, null))
    requestCallback().onAvailable(network)
    connected.await()
    // With only SSID and passphrase given, the process ends up bound to the delivered network.
    assertSame(network, connectivity.boundNetworkForProcess)

    val failed = valbeRel.connectToNetwork(ConnectionOptions("Lab", null, null, WifiSecurityType.PASSPOINT, null, null, null))
    // await rethrows the rejection through getOrThrow, so runCatching captures it; the message
    // names the refused security type.
    val error = runCatching { failed.await() }.exceptionOrNull()
    assertTrue(error!!.message!!.contains("PASSPOINT"))
  }

  @Test
  fun disconnectReleasesEveryLease() {
    valbeRel.requestLocalNetwork(options(bindProcess = true))
    requestCallback().onAvailable(network)
    valbeRel.disconnect().await()
    assertTrue(valbeRel.localNetworkLeases.isEmpty())
    assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
    assertNull(connectivity.boundNetworkForProcess)
  }
}
