/*
 * Represents a value that is either a NullType or a String, built through the create overloads and
 * read back by checking the case, by nullable extraction, or by the two-lambda match.
 */
package com.jalderix.nitro.valberel

import com.jalderix.nitro.core.NullType

/**
 * Holds either a NullType or a String.
 */
sealed class Variant_NullType_String {
  data class First(val value: NullType): Variant_NullType_String()
  data class Second(val value: String): Variant_NullType_String()

  companion object {
    @JvmStatic
    fun create(value: NullType): Variant_NullType_String = First(value)
    @JvmStatic
    fun create(value: String): Variant_NullType_String = Second(value)
  }

  val isFirst: Boolean
    get() = this is First

  val isSecond: Boolean
    get() = this is Second

  fun asFirstOrNull(): NullType? = (this as? First)?.value

  fun asSecondOrNull(): String? = (this as? Second)?.value

  /**
   * Tests the held value rather than the case: for Second("a"), both isType<String>() and
   * isType<CharSequence>() return true, so more than one T can match.
   */
  inline fun <reified T> isType(): Boolean {
    return when (this) {
      is First -> value is T
      is Second -> value is T
    }
  }

  inline fun <reified T> asType(): T? {
    return when (this) {
      is First -> this.value as? T
      is Second -> this.value as? T
    }
  }

  fun <R> match(first: (NullType) -> R, second: (String) -> R): R {
    return when (this) {
      is First -> first(this.value)
      is Second -> second(this.value)
    }
  }
}
