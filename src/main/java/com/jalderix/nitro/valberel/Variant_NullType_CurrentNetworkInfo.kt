/*
 * Holds either a NullType or a CurrentNetworkInfo as one of two immutable data-class cases. The
 * overloaded create functions choose the case by argument type, and are static for Java callers
 * through JvmStatic. Reads go through the is-flags, the nullable accessors, the reified type
 * helpers, or match.
 */
package com.jalderix.nitro.valberel

import com.jalderix.nitro.core.NullType

/**
 * Holds either a NullType or a CurrentNetworkInfo.
 */
sealed class Variant_NullType_CurrentNetworkInfo {
  data class First(val value: NullType): Variant_NullType_CurrentNetworkInfo()
  data class Second(val value: CurrentNetworkInfo): Variant_NullType_CurrentNetworkInfo()

  companion object {
    @JvmStatic
    fun create(value: NullType): Variant_NullType_CurrentNetworkInfo = First(value)
    @JvmStatic
    fun create(value: CurrentNetworkInfo): Variant_NullType_CurrentNetworkInfo = Second(value)
  }

  val isFirst: Boolean
    get() = this is First

  val isSecond: Boolean
    get() = this is Second

  fun asFirstOrNull(): NullType? = (this as? First)?.value

  /**
   * The held CurrentNetworkInfo is declared non-null, so a null result here always means the First
   * case.
   */
  fun asSecondOrNull(): CurrentNetworkInfo? = (this as? Second)?.value

  inline fun <reified T> isType(): Boolean {
    return when (this) {
      is First -> value is T
      is Second -> value is T
    }
  }

  /**
   * Casts the held value with as?, so a value that is not a T yields null instead of throwing.
   */
  inline fun <reified T> asType(): T? {
    return when (this) {
      is First -> this.value as? T
      is Second -> this.value as? T
    }
  }

  fun <R> match(first: (NullType) -> R, second: (CurrentNetworkInfo) -> R): R {
    return when (this) {
      is First -> first(this.value)
      is Second -> second(this.value)
    }
  }
}
