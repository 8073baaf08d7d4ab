package com.jalderix.nitro.valberel

/*
 * Represents the JS function: `(message: string) => void`.
 * This can be either:
 *  - C++ ([Func_void_std__string_cxx]), backed by a `std::function<...>`.
 *  - Java ([Func_void_std__string_java]), backed by a `(...) -> ...`.
 */
@Suppress("ClassName")
interface Func_void_std__string: (String) -> Unit {
  /**
   * Either backing can be passed wherever a (String) -> Unit is expected.
   */
  override fun invoke(message: String)
}
