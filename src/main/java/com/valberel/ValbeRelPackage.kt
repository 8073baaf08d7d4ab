/*
 * A React Native package that registers no modules, and whose only effect is to start the native
 * side when the class is first loaded.
 */
package com.valberel

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.jalderix.nitro.valberel.ValbeRelOnLoad

class ValbeRelPackage : TurboReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? = null

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ReactModuleInfoProvider { emptyMap() }

  companion object {
    /**
     * The companion's init block runs once, when the class is initialized, so the native setup
     * runs before any package method.
     */
    init {
      ValbeRelOnLoad.initializeNative()
    }
  }
}
