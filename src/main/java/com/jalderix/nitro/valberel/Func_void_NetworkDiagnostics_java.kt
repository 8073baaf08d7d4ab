package com.jalderix.nitro.valberel

import com.facebook.proguard.annotations.DoNotStrip

/**
 * Represents the JS function `(diagnostics: NetworkDiagnostics) => void`, backed by a Java implementation.
 */
@DoNotStrip
class Func_void_NetworkDiagnostics_java(private val function: (NetworkDiagnostics) -> Unit): Func_void_NetworkDiagnostics {
  /**
   * Calls the wrapped lambda on the caller's thread; its exceptions propagate unchanged.
   */
  override fun invoke(diagnostics: NetworkDiagnostics) {
    return this.function(diagnostics)
  }
}
