/*
 * Wraps a Kotlin lambda so it can be passed where a Func_void_std__string is expected.
 */
package com.jalderix.nitro.valberel

import com.facebook.proguard.annotations.DoNotStrip

@DoNotStrip
class Func_void_std__string_java(private val function: (String) -> Unit): Func_void_std__string {
  override fun invoke(message: String) {
    return this.function(message)
  }
}
