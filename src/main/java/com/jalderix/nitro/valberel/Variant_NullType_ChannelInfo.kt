/*
 * Wraps exactly one value, either a NullType or a ChannelInfo, in a closed two-case type whose
 * case is picked by which create overload the argument's static type selects. Callers then test
 * the case, pull it out as a nullable value, or branch with match.
 */
package com.jalderix.nitro.valberel

import com.jalderix.nitro.core.NullType

/**
 * Holds either a NullType or a ChannelInfo.
 */
sealed class Variant_NullType_ChannelInfo {
  data class First(val value: NullType): Variant_NullType_ChannelInfo()
  data class Second(val value: ChannelInfo): Variant_NullType_ChannelInfo()

  companion object {
    @JvmStatic
    fun create(value: NullType): Variant_NullType_ChannelInfo = First(value)
    @JvmStatic
    fun create(value: ChannelInfo): Variant_NullType_ChannelInfo = Second(value)
  }

  val isFirst: Boolean
    get() = this is First

  val isSecond: Boolean
    get() = this is Second

  fun asFirstOrNull(): NullType? = (this as? First)?.value

  fun asSecondOrNull(): ChannelInfo? = (this as? Second)?.value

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

  /**
   * Calls only the lambda for the held case and returns its result; the when needs no else because
   * these two subclasses are the sealed class's only cases.
   */
  fun <R> match(first: (NullType) -> R, second: (ChannelInfo) -> R): R {
    return when (this) {
      is First -> first(this.value)
      is Second -> second(this.value)
    }
  }
}
