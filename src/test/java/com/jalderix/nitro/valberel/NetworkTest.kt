/*
 * Checks how HybridValbeRel reads the current Wi-Fi network, its IP address, diagnostics and an
 * observer of network changes. Before each test, connectToHome fills Robolectric's connectivity
 * and Wi-Fi shadows with one validated Wi-Fi network, its link properties and connection info;
 * each test then empties or disables one of those to see the unavailable side.
 */
package com.jalderix.nitro.valberel

import android.net.ConnectivityManager
import android.net.IpPrefix
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.RouteInfo
import android.net.wifi.WifiInfo
import com.jalderix.nitro.core.NullType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
  private val valbeRel = HybridValbeRel(application)

  /** The device is on the Wi-Fi network "Home" (WPA3), 192.168.1.20/24 behind 192.168.1.1. */
  @Before
  fun connectToHome() {
    // A connected TYPE_WIFI NetworkInfo gives the shadow an active network to attach capabilities
    // and link properties to.
    shadowOf(connectivity).setActiveNetworkInfo(
      ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
    )
    val wifi = connectivity.activeNetwork!!
    // Only Wi-Fi transport and VALIDATED are set; with no NOT_METERED or CAPTIVE_PORTAL
    // capability, diagnostics report metered true and captivePortal false.
    shadowOf(connectivity).setNetworkCapabilities(wifi, ShadowNetworkCapabilities.newInstance().apply {
      shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
      shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    })
    val router = InetAddress.getByName("192.168.1.1")
    shadowOf(connectivity).setLinkProperties(wifi, LinkProperties().apply {
      interfaceName = "wlan0"
      addLinkAddress(LinkAddress("192.168.1.20/24"))
      addDnsServer(router)
      addRoute(RouteInfo(IpPrefix("0.0.0.0/0"), router, "wlan0"))
      mtu = 1500
    })
    // SECURITY_TYPE_SAE is expected back as WPA3.
    shadowOf(wifiManager).setConnectionInfo(
      WifiInfo.Builder().setSsid("Home".toByteArray()).setBssid("aa:aa:aa:aa:aa:01").setNetworkId(1)
        .setCurrentSecurityType(WifiInfo.SECURITY_TYPE_SAE).build(),
    )
  }

  @Test
  fun currentNetworkWhileConnectedAndNotConnected() {
    // The result is two-sided: the first side holds NullType when there is nothing to report, the
    // second holds the value.
    val current = valbeRel.getCurrentNetwork().await().asSecondOrNull()!!
    assertEquals(
      CurrentNetworkInfo("Home", "aa:aa:aa:aa:aa:01", WifiSecurityType.WPA3, "192.168.1.20", "255.255.255.0", "192.168.1.1", arrayOf("192.168.1.1")),
      current,
    )
    // Network id -1 is the platform's value for no current network, so the result falls to
    // NullType.
    shadowOf(wifiManager).setConnectionInfo(WifiInfo.Builder().setNetworkId(-1).build())
    assertEquals(NullType, valbeRel.getCurrentNetwork().await().asFirstOrNull())
  }

  @Test
  fun ipAddressOfTheWifiLink() {
    assertEquals("192.168.1.20", valbeRel.getIPAddress().await().asSecondOrNull())
    // Empty link properties leave no address to report.
    shadowOf(connectivity).setLinkProperties(connectivity.activeNetwork!!, LinkProperties())
    assertEquals(NullType, valbeRel.getIPAddress().await().asFirstOrNull())
  }

  @Test
  fun diagnosticsOfTheActiveNetworkOrUnavailable() {
    val diagnostics = valbeRel.getNetworkDiagnostics().await()
    assertEquals(NetworkState.AVAILABLE, diagnostics.state)
    assertEquals(true, diagnostics.validated)
    assertEquals(false, diagnostics.captivePortal)
    assertEquals(true, diagnostics.metered)
    assertEquals("Home", diagnostics.currentNetwork!!.ssid)
    val link = diagnostics.linkProperties!!
    assertEquals("wlan0", link.interfaceName)
    assertArrayEquals(arrayOf("192.168.1.20/24"), link.addresses)
    assertArrayEquals(arrayOf("192.168.1.1"), link.dnsServers)
    assertEquals(1, link.routes.size)
    // Numbers come back as Double, so the MTU of 1500 reads as 1500.0.
    assertEquals(1500.0, link.mtu)

    // With the default network marked inactive, the state is UNAVAILABLE and every detail stays
    // null.
    shadowOf(connectivity).setDefaultNetworkActive(false)
    val none = valbeRel.getNetworkDiagnostics().await()
    assertEquals(NetworkState.UNAVAILABLE, none.state)
    assertNull(none.validated)
    assertNull(none.currentNetwork)
    assertNull(none.linkProperties)
  }

  @Test
  fun observerReportsChangesUntilStopped() {
    val updates = mutableListOf<NetworkState>()
    valbeRel.startNetworkObserver { updates += it.state }
    val observer = shadowOf(connectivity).networkCallbacks.single()
    val wifi = connectivity.activeNetwork!!
    observer.onAvailable(wifi)
    observer.onLost(wifi)
    assertEquals(listOf(NetworkState.AVAILABLE, NetworkState.LOST), updates)

    valbeRel.stopNetworkObserver()
    assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
    // Calling the old callback after stop adds nothing, so stopping drops the listener as well as
    // the registration.
    observer.onAvailable(wifi)
    assertEquals(2, updates.size)
  }
}
