/*
 * Abstract base for the ValbeRel hybrid object. A concrete subclass implements the Wi-Fi
 * operations, and createCxxPart pairs each instance with a CxxPart whose native initHybrid builds
 * the native half. Most operations hand back a Promise. The two callback-based operations,
 * startScan and startNetworkObserver, instead have private _cxx bridges that take native function
 * wrappers and forward them unchanged to the Kotlin function-typed overloads. Those wrapper types
 * are therefore passed straight through wherever a Kotlin lambda is expected.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.Promise
import dalvik.annotation.optimization.FastNative

/**
* A Kotlin class representing the ValbeRel HybridObject.
* Implement this abstract class to create Kotlin-based instances of ValbeRel.
*/
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "PropertyName", "RedundantSuppression")
  abstract class HybridValbeRelSpec: HybridObject() {
  @DoNotStrip
  protected open class CxxPart: HybridObject.CxxPart {
    constructor(javaPart: HybridValbeRelSpec): super(javaPart)
    /**
     * The Keep and DoNotStrip annotations stop code shrinking from removing or renaming this
     * native entry point. FastNative uses Android's faster JNI transition, which suits only short,
     * non-blocking native calls.
     */
    @androidx.annotation.Keep
    @DoNotStrip
    @FastNative
    protected override external fun initHybrid(): HybridData
  }

  /**
   * Each call builds a new CxxPart bound to this instance.
   */
  protected override fun createCxxPart(): CxxPart = CxxPart(this)

  override fun toString(): String {
    // A fixed label: every instance prints the same text, whatever its state.
    return "[HybridObject ValbeRel]"
  }

  companion object {
    protected const val TAG = "HybridValbeRelSpec"
  }

  // Methods
  abstract fun requestWifiPermission(): Promise<Boolean>
  abstract fun isWifiEnabled(): Promise<Boolean>
  abstract fun scanNetworks(options: ScanOptions?): Promise<Array<WifiNetwork>>
  
  @androidx.annotation.Keep
  @DoNotStrip
  @Throws(Throwable::class)
  private fun startScan_cxx(options: ScanOptions?, onNetworks: Func_void_std__vector_WifiNetwork_, onError: Func_void_std__string?) {
    this.startScan(options, onNetworks, onError)
  }
  /**
   * Results arrive through onNetworks, possibly more than once, rather than through a promise.
   * onError may be null, in which case failures go unreported.
   */
  abstract fun startScan(options: ScanOptions?, onNetworks: (networks: Array<WifiNetwork>) -> Unit, onError: ((message: String) -> Unit)?)
  abstract fun stopScan()
  /**
   * An absent value is encoded as the NullType arm of a variant rather than as a Kotlin null. The
   * same holds for the other Variant_NullType_ return types below.
   */
  abstract fun getCurrentNetwork(): Promise<Variant_NullType_CurrentNetworkInfo>
  abstract fun getNetworkDiagnostics(): Promise<NetworkDiagnostics>
  abstract fun getIPAddress(): Promise<Variant_NullType_String>
  abstract fun getSSIDs(): Promise<Array<String>>
  abstract fun getNetworkInfo(ssid: String): Promise<Variant_NullType_WifiNetwork>
  abstract fun getBSSID(ssid: String): Promise<Variant_NullType_String>
  abstract fun getRSSI(ssid: String): Promise<Variant_NullType_Double>
  abstract fun getChannelInfo(ssid: String): Promise<Variant_NullType_ChannelInfo>
  abstract fun getWifiCapabilityStatus(): Promise<WifiCapabilityStatus>
  abstract fun getWifiFingerprint(): Promise<WifiFingerprint>
  
  /**
   * This is the same bridge pattern as startScan_cxx, for the diagnostics observer callback.
   */
  @androidx.annotation.Keep
  @DoNotStrip
  @Throws(Throwable::class)
  private fun startNetworkObserver_cxx(onUpdate: Func_void_NetworkDiagnostics) {
    this.startNetworkObserver(onUpdate)
  }
  abstract fun startNetworkObserver(onUpdate: (diagnostics: NetworkDiagnostics) -> Unit)
  abstract fun stopNetworkObserver()
  abstract fun disconnect(): Promise<Unit>
  abstract fun connectToNetwork(options: ConnectionOptions): Promise<Unit>
  abstract fun configureNetwork(options: NativeConnectionOptions): Promise<ConnectionOutcome>
  abstract fun requestLocalNetwork(options: NativeConnectionOptions): Promise<ConnectionOutcome>
  abstract fun releaseConnection(leaseOrConfigurationId: String): Promise<ConnectionOutcome>
  abstract fun addNetworkSuggestion(options: NativeNetworkSuggestionOptions): Promise<SuggestionOutcome>
  abstract fun removeNetworkSuggestion(options: NativeNetworkSuggestionOptions): Promise<SuggestionOutcome>
  abstract fun getNetworkSuggestionStatus(options: NativeNetworkSuggestionOptions): Promise<SuggestionOutcome>
  abstract fun requestUserSavedNetwork(options: NativeConnectionOptions): Promise<ConnectionOutcome>
  abstract fun startLocalOnlyHotspot(): Promise<HotspotOutcome>
  /**
   * HotspotStartCallback stores each started reservation under a UUID string key. This method
   * takes such a key as a String.
   */
  abstract fun stopLocalOnlyHotspot(reservationId: String): Promise<HotspotOutcome>
  abstract fun addListener(eventName: String)
  abstract fun removeListeners(count: Double)
}
