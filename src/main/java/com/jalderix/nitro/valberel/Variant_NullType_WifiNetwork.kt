/*
 * Holds exactly one of a NullType or a WifiNetwork as a sealed two-case union. Callers build it
 * with the overloaded create factories and read it back through the exhaustive match, the case
 * checks, the nullable accessors or the reified type tests.
 */
package com.jalderix.nitro.valberel

import com.jalderix.nitro.core.NullType

sealed class Variant_NullType_WifiNetwork {
  data class First(val value: NullType): Variant_NullType_WifiNetwork()
  data class Second(val value: WifiNetwork): Variant_NullType_WifiNetwork()
  /**
   * A safe cast, so a held value that is not a T yields null instead of throwing.
   */
  inline fun <reified T> asType(): T? {
    return when (this) {
      is First -> value as? T
      is Second -> value as? T
    }
  }
  fun <R> match(first: (NullType) -> R, second: (WifiNetwork) -> R): R {
    return when (this) {
      is First -> first(value)
      is Second -> second(value)
    }
  }
  fun isFirst(): Boolean = this is First
  fun isSecond(): Boolean = this is Second
  fun asFirstOrNull(): NullType? = (this as? First)?.value
  fun asSecondOrNull(): WifiNetwork? = (this as? Second)?.value

  inline fun <reified T> isType(): Boolean {
    return when (this) {
      is First -> value is T
      is Second -> value is T
    }
  }
  companion object {
    @JvmStatic
    fun create(value: NullType): Variant_NullType_WifiNetwork = First(value)
    @JvmStatic
    fun create(value: WifiNetwork): Variant_NullType_WifiNetwork = Second(value)
  }
}
