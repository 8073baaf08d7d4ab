/*
 * Stores either a NullType or a Double as the First or Second case. create picks the case from the
 * argument's type. The accessors, the reified helpers and match all branch on that case.
 */
package com.jalderix.nitro.valberel

import com.jalderix.nitro.core.NullType

/**
 * Holds either a NullType or a Double.
 */
sealed class Variant_NullType_Double {
  data class First(val value: NullType): Variant_NullType_Double()
  data class Second(val value: Double): Variant_NullType_Double()

  companion object {
    @JvmStatic
    fun create(value: NullType): Variant_NullType_Double = First(value)
    @JvmStatic
    fun create(value: Double): Variant_NullType_Double = Second(value)
  }

  val isFirst: Boolean
    get() = this is First

  val isSecond: Boolean
    get() = this is Second

  fun asFirstOrNull(): NullType? = (this as? First)?.value

  fun asSecondOrNull(): Double? = (this as? Second)?.value

  inline fun <reified T> isType(): Boolean {
    return when (this) {
      is First -> value is T
      is Second -> value is T
    }
  }

  /**
   * For Second(2.5), asType<Double>() returns 2.5 but asType<Int>() returns null, because the
   * stored Double is boxed and is never an Int.
   */
  inline fun <reified T> asType(): T? {
    return when (this) {
      is First -> this.value as? T
      is Second -> this.value as? T
    }
  }

  fun <R> match(first: (NullType) -> R, second: (Double) -> R): R {
    return when (this) {
      is First -> first(this.value)
      is Second -> second(this.value)
    }
  }
}
