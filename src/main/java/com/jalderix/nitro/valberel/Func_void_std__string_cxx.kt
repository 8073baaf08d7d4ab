/*
 * Passes each string message straight to the native function behind mHybridData.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip

/**
 * Kotlin code outside the class cannot construct it, since the constructor is private.
 */
@Keep
@DoNotStrip
class Func_void_std__string_cxx private constructor(private val mHybridData: HybridData): Func_void_std__string {
  private external fun invoke_cxx(message: String): Unit

  override operator fun invoke(message: String) {
    return this.invoke_cxx(message)
  }
}
