package com.jalderix.nitro.valberel

/*
 * Represents the JS function: `(networks: WifiNetwork[]) => void`.
 * This can be either:
 *  - C++ ([Func_void_std__vector_WifiNetwork__cxx]), backed by a `std::function<...>`.
 *  - Java ([Func_void_std__vector_WifiNetwork__java]), backed by a `(...) -> ...`.
 */
@Suppress("ClassName")
interface Func_void_std__vector_WifiNetwork_: (Array<WifiNetwork>) -> Unit {
  /**
   * Either backing can be passed wherever an (Array<WifiNetwork>) -> Unit is expected.
   */
  override fun invoke(networks: Array<WifiNetwork>)
}
