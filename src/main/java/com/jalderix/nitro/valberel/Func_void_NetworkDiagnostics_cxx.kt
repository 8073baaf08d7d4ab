package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip

/**
 * Represents the JS function `(diagnostics: NetworkDiagnostics) => void`, backed by a C++ implementation.
 */
@Keep
@DoNotStrip
class Func_void_NetworkDiagnostics_cxx private constructor(private val mHybridData: HybridData): Func_void_NetworkDiagnostics {
  /**
   * Runs natively through mHybridData. The constructor is private, so instances are never created
   * from Kotlin.
   */
  private external fun invoke_cxx(diagnostics: NetworkDiagnostics): Unit

  override operator fun invoke(diagnostics: NetworkDiagnostics) {
    return this.invoke_cxx(diagnostics)
  }
}
