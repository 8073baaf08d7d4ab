package com.jalderix.nitro.valberel

/*
 * Represents the JS function: `(diagnostics: NetworkDiagnostics) => void`.
 * This can be either:
 *  - C++ ([Func_void_NetworkDiagnostics_cxx]), backed by a `std::function<...>`.
 *  - Java ([Func_void_NetworkDiagnostics_java]), backed by a `(...) -> ...`.
 */
@Suppress("ClassName")
interface Func_void_NetworkDiagnostics: (NetworkDiagnostics) -> Unit {
  /**
   * Either backing can be passed wherever a (NetworkDiagnostics) -> Unit is expected.
   */
  override fun invoke(diagnostics: NetworkDiagnostics)
}
