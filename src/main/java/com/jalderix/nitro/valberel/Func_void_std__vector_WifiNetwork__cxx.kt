/*
 * Hands each WifiNetwork array unchanged to the native function behind mHybridData.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip

/**
 * The constructor is private, so Kotlin code outside the class cannot create instances.
 */
@Keep
@DoNotStrip
class Func_void_std__vector_WifiNetwork__cxx private constructor(private val mHybridData: HybridData): Func_void_std__vector_WifiNetwork_ {
  private external fun invoke_cxx(networks: Array<WifiNetwork>): Unit

  override operator fun invoke(networks: Array<WifiNetwork>) {
    return this.invoke_cxx(networks)
  }
}
