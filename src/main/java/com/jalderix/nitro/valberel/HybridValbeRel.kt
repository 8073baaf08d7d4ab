/*
 * Carries out the JavaScript Wi-Fi calls on Android: scanning, reading the current network and its
 * diagnostics, joining and releasing networks, network suggestions and a local-only hotspot. Every
 * asynchronous method runs its work inside promise or settle, so an exception thrown while it runs
 * rejects the returned promise instead of escaping. Resources that outlive a call are kept under
 * string ids handed back to JavaScript: leases in localNetworkLeases, configured networks in
 * configuredNetworkIds and hotspots in hotspotReservations, freed through releaseConnection,
 * disconnect or stopLocalOnlyHotspot. Receivers and callbacks are given this instance and reach
 * back through its internal members.
 */
package com.jalderix.nitro.valberel

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.jalderix.nitro.core.NullType
import com.jalderix.nitro.core.Promise
import java.net.Inet4Address
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** The Wi-Fi module that JavaScript calls through [HybridValbeRelSpec]; the host creates it. */
@Suppress("DEPRECATION")
class HybridValbeRel(private val context: Context) : HybridValbeRelSpec() {

  /** A local-network request and what it changed, kept until it is released. */
  internal class LocalNetworkLease(val callback: LocalNetworkCallback) {
    var network: Network? = null
    /**
     * The binding releaseLease puts back while boundProcess is set; a null value there unbinds the
     * process, as bindProcessToNetwork defines.
     */
    var previousBoundNetwork: Network? = null
    /**
     * releaseLease restores previousBoundNetwork only while this is true and then clears it, so
     * one lease restores the old binding at most once.
     */
    var boundProcess = false
  }

  private val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
  internal val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  /**
   * Main-thread handler: the scan timeout, the repeating scan runnable and the hotspot callback
   * all run through it.
   */
  private val handler = Handler(Looper.getMainLooper())

  /**
   * Open hotspot reservations by id; stopLocalOnlyHotspot takes an entry out before closing it.
   */
  internal val hotspotReservations = ConcurrentHashMap<String, WifiManager.LocalOnlyHotspotReservation>()
  /**
   * Local-network requests keyed by the UUID made in requestLocalNetwork; releaseLease removes an
   * entry, and both releaseConnection and disconnect call it.
   */
  internal val localNetworkLeases = ConcurrentHashMap<String, LocalNetworkLease>()
  /**
   * Decimal network ids that addNetwork returned in configureNetwork, kept so releaseConnection
   * can tell its own configurations from unknown ids.
   */
  private val configuredNetworkIds = ConcurrentHashMap.newKeySet<String>()

  /**
   * Set by startNetworkObserver and cleared by stopNetworkObserver; NetworkObserverCallback reads
   * it on every event.
   */
  internal var networkObserverEmit: ((NetworkDiagnostics) -> Unit)? = null
  /**
   * Kept so stopNetworkObserver can unregister the same callback object it registered.
   */
  private var networkObserver: ConnectivityManager.NetworkCallback? = null
  /**
   * The receiver and runnable of the scan begun by startScan; both are null when no repeating scan
   * runs, and stopScan clears them together.
   */
  private var scanReceiver: StartScanReceiver? = null
  private var repeatScan: Runnable? = null

  /** How many JavaScript listeners are registered, as React Native's event emitter counts them. */
  internal var listenerCount = 0
    /**
     * Only addListener and removeListeners change the count.
     */
    private set

  // Scanning

  override fun requestWifiPermission(): Promise<Boolean> = settle {
    // Only checks what is already granted; nothing here asks the user. Fine location is always
    // required, and from API 33 NEARBY_WIFI_DEVICES as well; on older versions the second check is
    // skipped.
    granted(Manifest.permission.ACCESS_FINE_LOCATION) &&
      (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || granted(Manifest.permission.NEARBY_WIFI_DEVICES))
  }

  override fun isWifiEnabled(): Promise<Boolean> = settle { wifiManager.isWifiEnabled }

  override fun scanNetworks(options: ScanOptions?): Promise<Array<WifiNetwork>> = promise { promise ->
    val receiver = ScanResultsReceiver(this, promise, AtomicBoolean(false), options)
    // The receiver is registered before startScan so results broadcast just after the scan starts
    // cannot be missed.
    context.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    // If the scan starts, settle is scheduled after options.timeout ms, or 10 000 ms when none is
    // given; if the platform refuses to start one, settle runs at once without waiting.
    if (wifiManager.startScan()) {
      handler.postDelayed(receiver::settle, (options?.timeout ?: DEFAULT_SCAN_TIMEOUT_MS).toLong())
    } else {
      receiver.settle()
    }
  }

  override fun startScan(
    options: ScanOptions?,
    onNetworks: (networks: Array<WifiNetwork>) -> Unit,
    onError: ((message: String) -> Unit)?,
  ) {
    // Ends any earlier repeating scan first, so at most one receiver and one runnable belong to
    // this module at a time.
    stopScan()
    val receiver = StartScanReceiver(this, options, onNetworks, onError)
    scanReceiver = receiver
    context.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    // Without an interval the runnable scans once; with one it reposts itself every interval ms,
    // e.g. 30 000 gives a scan each half minute, until stopScan removes it.
    val interval = options?.interval
    val scan = object : Runnable {
      override fun run() {
        // A refused scan is reported through onError but does not stop the repetition.
        if (!wifiManager.startScan()) onError?.invoke("The Wi-Fi scan could not be started.")
        if (interval != null) handler.postDelayed(this, interval.toLong())
      }
    }
    repeatScan = scan
    // The first scan runs now on the calling thread; only the repeats go through the handler.
    scan.run()
  }

  override fun stopScan() {
    // With no scan running both fields are null and this does nothing; a receiver that was already
    // unregistered is tolerated by unregisterReceiverSafely.
    scanReceiver?.let { unregisterReceiverSafely(it) }
    scanReceiver = null
    // Removing the runnable cancels its next scheduled repeat.
    repeatScan?.let { handler.removeCallbacks(it) }
    repeatScan = null
  }

  override fun getSSIDs(): Promise<Array<String>> = settle {
    // Hidden networks report an empty SSID and are dropped; an SSID seen from several access
    // points appears once, at its first position in readNetworks' order.
    readNetworks(null).map { it.ssid }.filter { it.isNotEmpty() }.distinct().toTypedArray()
  }

  /**
   * strongest looks the SSID up in the latest scan results; no match answers the NullType variant.
   */
  override fun getNetworkInfo(ssid: String): Promise<Variant_NullType_WifiNetwork> = settle {
    strongest(ssid)?.let { Variant_NullType_WifiNetwork.create(it) } ?: Variant_NullType_WifiNetwork.create(NullType)
  }

  override fun getBSSID(ssid: String): Promise<Variant_NullType_String> = settle {
    strongest(ssid)?.let { Variant_NullType_String.create(it.bssid) } ?: Variant_NullType_String.create(NullType)
  }

  override fun getRSSI(ssid: String): Promise<Variant_NullType_Double> = settle {
    strongest(ssid)?.rssi?.let { Variant_NullType_Double.create(it) } ?: Variant_NullType_Double.create(NullType)
  }

  override fun getChannelInfo(ssid: String): Promise<Variant_NullType_ChannelInfo> = settle {
    // Both values are needed: a found network always has a frequency, but channel is null when
    // channelOf does not map that frequency, and then NullType is answered.
    val network = strongest(ssid)
    val channel = network?.channel
    val frequency = network?.frequency
    if (channel != null && frequency != null) {
      Variant_NullType_ChannelInfo.create(ChannelInfo(channel, frequency))
    } else {
      Variant_NullType_ChannelInfo.create(NullType)
    }
  }

  override fun getWifiFingerprint(): Promise<WifiFingerprint> = settle {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Takes the last known fix of the first enabled provider that has one; with no fix at all the
    // fingerprint carries a null location, and its timestamp is wall-clock milliseconds.
    val location = locationManager.getProviders(true).firstNotNullOfOrNull { locationManager.getLastKnownLocation(it) }
    WifiFingerprint(
      readNetworks(null),
      System.currentTimeMillis().toDouble(),
      location?.let { Location(it.latitude, it.longitude) },
    )
  }

  /**
   * Hardware features come from PackageManager and the rest from the SDK level, e.g. on API 29
   * localNetworkRequest and networkSuggestions are SUPPORTED while userSavedNetworkIntent, which
   * needs API 30, is UNSUPPORTED.
   */
  override fun getWifiCapabilityStatus(): Promise<WifiCapabilityStatus> = settle {
    val sdk = Build.VERSION.SDK_INT
    val packageManager = context.packageManager
    WifiCapabilityStatus(
      platform = "android",
      scan = supportedIf(packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI)),
      localNetworkRequest = supportedIf(sdk >= Build.VERSION_CODES.Q),
      managedConfiguration = if (sdk >= Build.VERSION_CODES.Q) CapabilityAvailability.RESTRICTED else CapabilityAvailability.SUPPORTED,
      networkSuggestions = supportedIf(sdk >= Build.VERSION_CODES.Q),
      userSavedNetworkIntent = supportedIf(sdk >= Build.VERSION_CODES.R),
      localOnlyHotspot = supportedIf(sdk >= Build.VERSION_CODES.O),
      wifiDirect = supportedIf(packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)),
      wifiAware = supportedIf(packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_AWARE)),
      wifiRtt = supportedIf(packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_RTT)),
      locationPermission = permissionState(Manifest.permission.ACCESS_FINE_LOCATION),
      nearbyWifiPermission = if (sdk >= Build.VERSION_CODES.TIRAMISU) {
        // NEARBY_WIFI_DEVICES exists only from API 33, so older versions get UNAVAILABLE rather
        // than DENIED.
        permissionState(Manifest.permission.NEARBY_WIFI_DEVICES)
      } else {
        PermissionState.UNAVAILABLE
      },
      wifiInformationPermission = permissionState(Manifest.permission.ACCESS_WIFI_STATE),
    )
  }

  override fun addListener(eventName: String) {
    // Every call counts, whatever the event name.
    listenerCount++
  }

  override fun removeListeners(count: Double) {
    // The count is truncated to an Int and floored at zero, e.g. 2 listeners minus 5 leaves 0,
    // never a negative count.
    listenerCount = maxOf(0, listenerCount - count.toInt())
  }

  internal fun readNetworks(maxResults: Double?): Array<WifiNetwork> {
    // Converts the platform's current scan results, ordered by ScanResultLevelComparator, into
    // WifiNetwork values; reading scanResults does not start a new scan.
    val networks = wifiManager.scanResults.sortedWith(ScanResultLevelComparator()).map(ToWifiNetworkFunction(this))
    // maxResults is truncated toward zero, e.g. 3.7 keeps 3; null keeps them all, and a negative
    // value makes take throw IllegalArgumentException.
    return (if (maxResults != null) networks.take(maxResults.toInt()) else networks).toTypedArray()
  }

  internal fun toWifiNetwork(result: ScanResult): WifiNetwork {
    val capabilities = result.capabilities ?: ""
    // Passpoint is tested first, then the capability markers in this order, so a string carrying
    // both SAE and PSK, as a WPA2/WPA3 transition network advertises, counts as WPA3; missing
    // capabilities count as OPEN.
    val securityType = when {
      result.isPasspointNetwork -> WifiSecurityType.PASSPOINT
      "SAE" in capabilities -> WifiSecurityType.WPA3
      "OWE" in capabilities -> WifiSecurityType.OWE
      "EAP" in capabilities -> WifiSecurityType.ENTERPRISE
      "WEP" in capabilities -> WifiSecurityType.WEP
      "PSK" in capabilities -> WifiSecurityType.WPA2
      else -> WifiSecurityType.OPEN
    }
    // ScanResult.timestamp is microseconds since boot, so dividing by 1000.0 gives milliseconds,
    // e.g. 5 000 000 becomes 5000.0; isSecure is any type other than OPEN.
    return WifiNetwork(
      ssid = result.SSID ?: "",
      bssid = result.BSSID ?: "",
      rssi = result.level.toDouble(),
      frequency = result.frequency.toDouble(),
      channel = channelOf(result.frequency)?.toDouble(),
      capabilities = result.capabilities,
      isSecure = securityType != WifiSecurityType.OPEN,
      securityType = securityType,
      timestamp = result.timestamp / 1000.0,
    )
  }

  internal fun unregisterReceiverSafely(receiver: BroadcastReceiver) {
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
    // swallowing it lets stop and settle paths unregister more than once.
    try {
      context.unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
      // Already unregistered.
    }
  }

  /**
   * The first result with this SSID in readNetworks' order; null when the latest scan did not see
   * it.
   */
  private fun strongest(ssid: String): WifiNetwork? = readNetworks(null).firstOrNull { it.ssid == ssid }

  /**
   * Maps a centre frequency in MHz to its channel on each band's 5 MHz grid, e.g. 2437 gives (2437
   * - 2407) / 5 = 6, 5180 gives 36 and 5955 gives 1 in the 6 GHz band; 2484 is channel 14, off
   * that grid, and any other frequency yields null.
   */
  private fun channelOf(frequency: Int): Int? = when (frequency) {
    2484 -> 14
    in 2412..2472 -> (frequency - 2407) / 5
    in 5160..5885 -> (frequency - 5000) / 5
    in 5955..7115 -> (frequency - 5950) / 5
    else -> null
  }

  private fun supportedIf(supported: Boolean) =
    if (supported) CapabilityAvailability.SUPPORTED else CapabilityAvailability.UNSUPPORTED

  private fun granted(permission: String) =
    context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

  /**
   * Never yields UNAVAILABLE; callers choose that themselves when a permission does not exist on
   * the device's SDK.
   */
  private fun permissionState(permission: String) =
    if (granted(permission)) PermissionState.GRANTED else PermissionState.DENIED

  // The current network and diagnostics

  override fun getCurrentNetwork(): Promise<Variant_NullType_CurrentNetworkInfo> = settle {
    // currentNetworkInfo returns null when no Wi-Fi network is joined, which becomes the NullType
    // variant.
    currentNetworkInfo()?.let { Variant_NullType_CurrentNetworkInfo.create(it) }
      ?: Variant_NullType_CurrentNetworkInfo.create(NullType)
  }

  override fun getIPAddress(): Promise<Variant_NullType_String> = settle {
    // The first IPv4 address of the first Wi-Fi network's link; with no Wi-Fi network or only IPv6
    // addresses the answer is NullType.
    wifiLinkProperties()?.let(::ipv4Address)?.address?.hostAddress?.let { Variant_NullType_String.create(it) }
      ?: Variant_NullType_String.create(NullType)
  }

  override fun getNetworkDiagnostics(): Promise<NetworkDiagnostics> = settle {
    val network = connectivityManager.activeNetwork
    // With no active network the state is UNAVAILABLE and every capability and link field in the
    // result is null.
    buildDiagnostics(network, if (network != null) NetworkState.AVAILABLE else NetworkState.UNAVAILABLE)
  }

  override fun startNetworkObserver(onUpdate: (diagnostics: NetworkDiagnostics) -> Unit) {
    // Replaces any earlier observer, so at most one callback stays registered.
    stopNetworkObserver()
    // The emitter is set before registering because the platform may call the callback right after
    // registration with the current default network.
    networkObserverEmit = onUpdate
    val callback = NetworkObserverCallback(this)
    networkObserver = callback
    connectivityManager.registerDefaultNetworkCallback(callback)
  }

  override fun stopNetworkObserver() {
    networkObserver?.let { connectivityManager.unregisterNetworkCallback(it) }
    networkObserver = null
    networkObserverEmit = null
  }

  /**
   * A null network gives null capabilities and link properties, so validated, captivePortal,
   * metered and linkProperties come out null; constrained is read from the device-wide
   * background-data setting either way, and currentNetwork is filled only for a Wi-Fi transport.
   */
  internal fun buildDiagnostics(network: Network?, state: NetworkState): NetworkDiagnostics {
    val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
    val link = network?.let { connectivityManager.getLinkProperties(it) }
    return NetworkDiagnostics(
      timestamp = System.currentTimeMillis().toDouble(),
      state = state,
      validated = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
      captivePortal = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL),
      metered = capabilities?.let { !it.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) },
      constrained = connectivityManager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED,
      currentNetwork = if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) currentNetworkInfo() else null,
      linkProperties = link?.let {
        // mtu stays null below API 29 and when getMtu reports 0, which means no MTU is set.
        NetworkLinkProperties(
          interfaceName = it.interfaceName,
          addresses = it.linkAddresses.map { address -> address.toString() }.toTypedArray(),
          dnsServers = it.dnsServers.mapNotNull { server -> server.hostAddress }.toTypedArray(),
          routes = it.routes.map { route -> route.toString() }.toTypedArray(),
          mtu = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it.mtu > 0) it.mtu.toDouble() else null,
        )
      },
    )
  }

  private fun currentNetworkInfo(): CurrentNetworkInfo? {
    val info = wifiManager.connectionInfo ?: return null
    // Android wraps a decodable SSID in double quotes, e.g. "Home" becomes Home; other forms are
    // kept as given.
    val ssid = info.ssid?.removeSurrounding("\"")
    // networkId -1 means no network is joined, and UNKNOWN_SSID is what Android answers when it
    // withholds the name; all of these give null.
    if (info.networkId == -1 || ssid.isNullOrEmpty() || ssid == WifiManager.UNKNOWN_SSID) return null
    // With no Wi-Fi link, the address, mask, gateway and DNS fields below are null.
    val link = wifiLinkProperties()
    val address = link?.let(::ipv4Address)
    // currentSecurityType exists only from API 31, so older versions report UNKNOWN; the gateway
    // is the first default route whose gateway is IPv4.
    return CurrentNetworkInfo(
      ssid = ssid,
      bssid = info.bssid ?: "",
      securityType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) securityTypeOf(info.currentSecurityType) else WifiSecurityType.UNKNOWN,
      ipAddress = address?.address?.hostAddress,
      subnetMask = address?.let { subnetMask(it.prefixLength) },
      gateway = link?.routes?.firstOrNull { it.isDefaultRoute && it.gateway is Inet4Address }?.gateway?.hostAddress,
      dnsServers = link?.dnsServers?.mapNotNull { it.hostAddress }?.toTypedArray(),
    )
  }

  /**
   * Picks the first network with a Wi-Fi transport among all networks, not only the default one,
   * so it answers even when mobile data carries the traffic.
   */
  private fun wifiLinkProperties(): LinkProperties? = connectivityManager.allNetworks
    .firstOrNull { connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true }
    ?.let { connectivityManager.getLinkProperties(it) }

  /**
   * The LinkAddress is kept whole because subnetMask needs its prefix length.
   */
  private fun ipv4Address(link: LinkProperties) = link.linkAddresses.firstOrNull { it.address is Inet4Address }

  private fun subnetMask(prefixLength: Int): String {
    val mask = if (prefixLength == 0) 0 else -1 shl (32 - prefixLength)
    // ushr reads the mask from its top byte down, each masked to 0..255.
    return listOf(24, 16, 8, 0).joinToString(".") { ((mask ushr it) and 0xff).toString() }
  }

  /**
   * All enterprise variants collapse to ENTERPRISE and both Passpoint revisions to PASSPOINT; any
   * other value becomes UNKNOWN.
   */
  private fun securityTypeOf(type: Int) = when (type) {
    WifiInfo.SECURITY_TYPE_OPEN -> WifiSecurityType.OPEN
    WifiInfo.SECURITY_TYPE_OWE -> WifiSecurityType.OWE
    WifiInfo.SECURITY_TYPE_WEP -> WifiSecurityType.WEP
    WifiInfo.SECURITY_TYPE_PSK -> WifiSecurityType.WPA2
    WifiInfo.SECURITY_TYPE_SAE -> WifiSecurityType.WPA3
    WifiInfo.SECURITY_TYPE_EAP,
    WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE,
    WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT -> WifiSecurityType.ENTERPRISE
    WifiInfo.SECURITY_TYPE_PASSPOINT_R1_R2,
    WifiInfo.SECURITY_TYPE_PASSPOINT_R3 -> WifiSecurityType.PASSPOINT
    else -> WifiSecurityType.UNKNOWN
  }

  // Connections

  override fun requestLocalNetwork(options: NativeConnectionOptions): Promise<ConnectionOutcome> = promise { promise ->
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      // WifiNetworkSpecifier exists only from API 29, so older devices get UNSUPPORTED without any
      // request.
      promise.resolve(localNetworkOutcome(ConnectionStatus.UNSUPPORTED, options.ssid))
      return@promise
    }
    val specifier = WifiNetworkSpecifier.Builder().setSsid(options.ssid)
    // A malformed BSSID makes MacAddress.fromString throw, which promise turns into a rejection.
    options.bssid?.let { specifier.setBssid(MacAddress.fromString(it)) }
    when (options.securityType) {
      // A missing passphrase is passed as empty; if the builder throws for it, the promise is
      // rejected.
      WifiSecurityType.WPA2 -> specifier.setWpa2Passphrase(options.passphrase ?: "")
      WifiSecurityType.WPA3 -> specifier.setWpa3Passphrase(options.passphrase ?: "")
      WifiSecurityType.OWE -> specifier.setIsEnhancedOpen(true)
      WifiSecurityType.OPEN -> Unit
      else -> {
        // WEP, enterprise and other types have no specifier form here, so they resolve FAILED
        // instead of rejecting.
        promise.resolve(
          localNetworkOutcome(
            ConnectionStatus.FAILED,
            options.ssid,
            error = "A local network request does not support the security type ${options.securityType}.",
          ),
        )
        return@promise
      }
    }
    // Removing NET_CAPABILITY_INTERNET lets a network without internet access, such as a device's
    // own access point, satisfy the request.
    val request = NetworkRequest.Builder()
      .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
      .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
      .setNetworkSpecifier(specifier.build())
      .build()
    // The lease is stored under a fresh UUID before requestNetwork, so it is in the map by the
    // time any callback runs; the callback also holds it directly.
    val leaseId = UUID.randomUUID().toString()
    val callback = LocalNetworkCallback(this, AtomicBoolean(false), promise, options, options.bindProcess ?: false, leaseId)
    val lease = LocalNetworkLease(callback)
    callback.lease = lease
    localNetworkLeases[leaseId] = lease
    val timeout = options.timeout
    // With a timeout, in milliseconds truncated to Int and required by the platform to be
    // positive, the request ends with onUnavailable when it expires; without one it stays pending
    // until the lease is released.
    if (timeout != null) {
      connectivityManager.requestNetwork(request, callback, timeout.toInt())
    } else {
      connectivityManager.requestNetwork(request, callback)
    }
  }

  /**
   * Fills the mode with LOCALNETWORK and the fifth slot, where managed configurations put their
   * network id, with null.
   */
  internal fun localNetworkOutcome(
    status: ConnectionStatus,
    ssid: String?,
    leaseId: String? = null,
    boundProcess: Boolean = false,
    error: String? = null,
  ) = ConnectionOutcome(status, ConnectionMode.LOCALNETWORK, ssid, leaseId, null, boundProcess, error)

  override fun releaseConnection(leaseOrConfigurationId: String): Promise<ConnectionOutcome> = settle {
    val id = leaseOrConfigurationId
    // Lease ids are tried first, then configured network ids; they cannot clash, since leases use
    // UUIDs and configurations decimal numbers, and an id known to neither gives FAILED instead of
    // a rejection.
    when {
      releaseLease(id) -> localNetworkOutcome(ConnectionStatus.RELEASED, null, id)
      // Only numbers ever enter configuredNetworkIds, so toInt on an id found there cannot throw.
      configuredNetworkIds.remove(id) -> {
        wifiManager.removeNetwork(id.toInt())
        ConnectionOutcome(ConnectionStatus.RELEASED, ConnectionMode.MANAGEDCONFIGURATION, null, null, id, false, null)
      }
      else -> localNetworkOutcome(ConnectionStatus.FAILED, null, error = "No connection is known under the id $id.")
    }
  }

  /** Unregisters a lease's callback and restores the process binding it changed; false for an unknown id. */
  private fun releaseLease(leaseId: String): Boolean {
    val lease = localNetworkLeases.remove(leaseId) ?: return false
    // Unregistering the callback withdraws the network request, which lets the platform drop the
    // connection it brought up.
    connectivityManager.unregisterNetworkCallback(lease.callback)
    // Restores the binding that was in place before this lease bound the process.
    if (lease.boundProcess) {
      connectivityManager.bindProcessToNetwork(lease.previousBoundNetwork)
      lease.boundProcess = false
    }
    return true
  }

  override fun configureNetwork(options: NativeConnectionOptions): Promise<ConnectionOutcome> = settle {
    // WifiConfiguration expects ASCII SSIDs and passphrases wrapped in double quotes, e.g. Home
    // becomes "Home"; the quoted passphrase is built for every type, though the open and OWE
    // branches never use it.
    val passphrase = "\"${options.passphrase ?: ""}\""
    val configuration = WifiConfiguration().apply {
      SSID = "\"${options.ssid}\""
      options.bssid?.let { BSSID = it }
      when (options.securityType) {
        WifiSecurityType.WEP -> {
          // WEP puts the key in slot 0, marks that slot as the transmit key and uses no
          // key-management scheme.
          wepKeys[0] = passphrase
          wepTxKeyIndex = 0
          allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }
        WifiSecurityType.WPA2 -> preSharedKey = passphrase
        WifiSecurityType.WPA3 -> {
          // WPA3 needs SAE key management alongside the key.
          allowedKeyManagement.set(WifiConfiguration.KeyMgmt.SAE)
          preSharedKey = passphrase
        }
        WifiSecurityType.OWE -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.OWE)
        else -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
      }
    }
    // addNetwork returns -1 when refused, which for apps targeting API 29 or above is always the
    // case, so such apps get FAILED here.
    val networkId = wifiManager.addNetwork(configuration)
    if (networkId == -1) {
      ConnectionOutcome(
        ConnectionStatus.FAILED, ConnectionMode.MANAGEDCONFIGURATION, options.ssid, null, null, false,
        "The platform refused the Wi-Fi configuration for ${options.ssid}.",
      )
    } else {
      // CONNECTED is reported once the network is enabled with a connection attempt; the outcome
      // does not wait for the association itself.
      wifiManager.enableNetwork(networkId, true)
      // Recording the id is what lets releaseConnection later remove this configuration.
      configuredNetworkIds += networkId.toString()
      ConnectionOutcome(
        ConnectionStatus.CONNECTED, ConnectionMode.MANAGEDCONFIGURATION, options.ssid, null, networkId.toString(), false, null,
      )
    }
  }

  override fun requestUserSavedNetwork(options: NativeConnectionOptions): Promise<ConnectionOutcome> = settle {
    // Settings.ACTION_WIFI_ADD_NETWORKS needs API 30, so older versions report UNSUPPORTED.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      ConnectionOutcome(ConnectionStatus.UNSUPPORTED, ConnectionMode.USERSAVEDNETWORK, options.ssid, null, null, false, null)
    } else {
      val suggestion = suggestion(options.ssid, options.securityType, options.passphrase, options.bssid, null, null)
      // NEW_TASK is needed because context need not be an Activity; PRESENTED means only that the
      // screen was opened, and the user's choice is not reported back.
      context.startActivity(
        Intent(Settings.ACTION_WIFI_ADD_NETWORKS)
          .putParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, arrayListOf(suggestion))
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
      )
      ConnectionOutcome(ConnectionStatus.PRESENTED, ConnectionMode.USERSAVEDNETWORK, options.ssid, null, null, false, null)
    }
  }

  override fun connectToNetwork(options: ConnectionOptions): Promise<Unit> = promise { promise ->
    val securityType = options.security ?: when {
      // An explicit security type wins; otherwise isWEP picks WEP, a non-empty password WPA2 and
      // anything else OPEN, e.g. password "secret" with no type gives WPA2.
      options.isWEP == true -> WifiSecurityType.WEP
      !options.password.isNullOrEmpty() -> WifiSecurityType.WPA2
      else -> WifiSecurityType.OPEN
    }
    val native = NativeConnectionOptions(options.ssid, securityType, options.password, options.bssid, options.timeout, true)
    // API 29 and above go through a local-network request, older versions through a saved
    // configuration; WEP therefore fails on API 29 and above.
    val outcome = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) requestLocalNetwork(native) else configureNetwork(native)
    outcome
      .then {
        // Only CONNECTED resolves; any other status, such as UNSUPPORTED or FAILED, rejects with
        // the outcome's message or a default one, and a rejection of the inner promise passes
        // straight through.
        if (it.status == ConnectionStatus.CONNECTED) {
          promise.resolve(Unit)
        } else {
          promise.reject(Exception(it.message ?: "The connection to ${options.ssid} failed."))
        }
      }
      .catch { promise.reject(it) }
  }

  override fun disconnect(): Promise<Unit> = settle {
    // Keys are copied first because releaseLease removes entries while the loop runs; configured
    // networks and hotspots are left alone.
    localNetworkLeases.keys.toList().forEach { releaseLease(it) }
    // For apps targeting API 29 or above the platform refuses this call, so there only the leases
    // are released.
    wifiManager.disconnect()
    Unit
  }

  // Suggestions and the local-only hotspot

  override fun addNetworkSuggestion(options: NativeNetworkSuggestionOptions): Promise<SuggestionOutcome> = settle {
    // Suggestions need API 29; the platform's status codes map to ADDED, ALREADYEXISTS or FAILED
    // with the raw code in the message.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      SuggestionOutcome(SuggestionStatus.UNSUPPORTED, options.ssid, null)
    } else {
      when (val status = wifiManager.addNetworkSuggestions(listOf(suggestion(options)))) {
        WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS -> SuggestionOutcome(SuggestionStatus.ADDED, options.ssid, null)
        WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE ->
          SuggestionOutcome(SuggestionStatus.ALREADYEXISTS, options.ssid, null)
        else -> SuggestionOutcome(SuggestionStatus.FAILED, options.ssid, "The platform refused the suggestion (status $status).")
      }
    }
  }

  override fun removeNetworkSuggestion(options: NativeNetworkSuggestionOptions): Promise<SuggestionOutcome> = settle {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      SuggestionOutcome(SuggestionStatus.UNSUPPORTED, options.ssid, null)
    } else {
      // An unknown suggestion comes back as ERROR_REMOVE_INVALID and is reported as NOTFOUND
      // rather than FAILED.
      when (val status = wifiManager.removeNetworkSuggestions(listOf(suggestion(options)))) {
        WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS -> SuggestionOutcome(SuggestionStatus.REMOVED, options.ssid, null)
        WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_REMOVE_INVALID ->
          SuggestionOutcome(SuggestionStatus.NOTFOUND, options.ssid, null)
        else -> SuggestionOutcome(SuggestionStatus.FAILED, options.ssid, "The platform could not remove the suggestion (status $status).")
      }
    }
  }

  override fun getNetworkSuggestionStatus(options: NativeNetworkSuggestionOptions): Promise<SuggestionOutcome> = settle {
    val status = when {
      // getNetworkSuggestions needs API 30, so older versions answer UNKNOWN; because NOTFOUND is
      // tested before ACTIVE, a network joined under this SSID that this app never suggested is
      // NOTFOUND.
      Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> SuggestionStatus.UNKNOWN
      wifiManager.networkSuggestions.none { it.ssid == options.ssid } -> SuggestionStatus.NOTFOUND
      currentNetworkInfo()?.ssid == options.ssid -> SuggestionStatus.ACTIVE
      else -> SuggestionStatus.INACTIVE
    }
    SuggestionOutcome(status, options.ssid, null)
  }

  private fun suggestion(options: NativeNetworkSuggestionOptions) = suggestion(
    options.ssid, options.securityType, options.passphrase, options.bssid, options.hidden, options.appInteractionRequired,
  )

  /**
   * Types other than WPA2, WPA3 and OWE add no credentials, so the suggestion describes an open
   * network; a null hidden or appInteractionRequired keeps the builder's default.
   */
  private fun suggestion(
    ssid: String,
    securityType: WifiSecurityType,
    passphrase: String?,
    bssid: String?,
    hidden: Boolean?,
    appInteractionRequired: Boolean?,
  ): WifiNetworkSuggestion {
    val builder = WifiNetworkSuggestion.Builder().setSsid(ssid)
    // A malformed BSSID throws here, rejecting the calling promise.
    bssid?.let { builder.setBssid(MacAddress.fromString(it)) }
    when (securityType) {
      WifiSecurityType.WPA2 -> builder.setWpa2Passphrase(passphrase ?: "")
      WifiSecurityType.WPA3 -> builder.setWpa3Passphrase(passphrase ?: "")
      WifiSecurityType.OWE -> builder.setIsEnhancedOpen(true)
      else -> Unit
    }
    hidden?.let { builder.setIsHiddenSsid(it) }
    appInteractionRequired?.let { builder.setIsAppInteractionRequired(it) }
    return builder.build()
  }

  override fun startLocalOnlyHotspot(): Promise<HotspotOutcome> = promise { promise ->
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // Before API 26 the local-only hotspot does not exist.
      promise.resolve(hotspotOutcome(HotspotStatus.UNSUPPORTED, null, null))
      return@promise
    }
    try {
      // Callbacks arrive on the main-thread handler; the platform throws IllegalStateException
      // while this app has an outstanding hotspot request, and any such throw resolves FAILED
      // rather than rejecting.
      wifiManager.startLocalOnlyHotspot(HotspotStartCallback(this, AtomicBoolean(false), promise), handler)
    } catch (e: Exception) {
      promise.resolve(hotspotOutcome(HotspotStatus.FAILED, null, e.message ?: "The hotspot could not be started."))
    }
  }

  override fun stopLocalOnlyHotspot(reservationId: String): Promise<HotspotOutcome> = settle {
    // Removing before closing means a repeated stop for the same id gets FAILED instead of closing
    // twice.
    val reservation = hotspotReservations.remove(reservationId)
    if (reservation == null) {
      hotspotOutcome(HotspotStatus.FAILED, reservationId, "No hotspot is known under the id $reservationId.")
    } else {
      reservation.close()
      hotspotOutcome(HotspotStatus.STOPPED, reservationId, null)
    }
  }

  internal fun describeHotspot(reservation: WifiManager.LocalOnlyHotspotReservation, id: String): HotspotOutcome {
    // From API 30 the SoftApConfiguration gives the real security type, and transition modes
    // report their stronger side; earlier versions only see a WifiConfiguration, where a
    // pre-shared key means WPA2 and none means OPEN.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      val configuration = reservation.softApConfiguration
      val securityType = when (configuration.securityType) {
        SoftApConfiguration.SECURITY_TYPE_OPEN -> WifiSecurityType.OPEN
        SoftApConfiguration.SECURITY_TYPE_WPA2_PSK -> WifiSecurityType.WPA2
        SoftApConfiguration.SECURITY_TYPE_WPA3_SAE_TRANSITION,
        SoftApConfiguration.SECURITY_TYPE_WPA3_SAE -> WifiSecurityType.WPA3
        SoftApConfiguration.SECURITY_TYPE_WPA3_OWE_TRANSITION,
        SoftApConfiguration.SECURITY_TYPE_WPA3_OWE -> WifiSecurityType.OWE
        else -> WifiSecurityType.UNKNOWN
      }
      return HotspotOutcome(HotspotStatus.STARTED, id, configuration.ssid, configuration.passphrase, securityType, null)
    }
    val configuration = reservation.wifiConfiguration
    val securityType = if (configuration?.preSharedKey != null) WifiSecurityType.WPA2 else WifiSecurityType.OPEN
    return HotspotOutcome(HotspotStatus.STARTED, id, configuration?.SSID, configuration?.preSharedKey, securityType, null)
  }

  /**
   * Outcomes other than STARTED carry no SSID, no passphrase and an UNKNOWN security type.
   */
  private fun hotspotOutcome(status: HotspotStatus, reservationId: String?, message: String?) =
    HotspotOutcome(status, reservationId, null, null, WifiSecurityType.UNKNOWN, message)

  /** A promise that [block] settles; an exception that it throws rejects the promise. */
  private inline fun <T> promise(block: (Promise<T>) -> Unit): Promise<T> {
    // Only exceptions thrown while block runs are caught; a block that settles the promise later
    // from a callback must handle its own errors.
    val promise = Promise<T>()
    try {
      block(promise)
    } catch (e: Exception) {
      promise.reject(e)
    }
    return promise
  }

  /** A promise resolved with what [block] gives, or rejected with what it throws. */
  private inline fun <T> settle(block: () -> T): Promise<T> = promise { it.resolve(block()) }

  companion object {
    /**
     * A Double, so it shares a type with options.timeout in scanNetworks' elvis expression.
     */
    private const val DEFAULT_SCAN_TIMEOUT_MS = 10_000.0
  }
}
