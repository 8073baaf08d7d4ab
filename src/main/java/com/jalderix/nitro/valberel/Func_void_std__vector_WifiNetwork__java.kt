/*
 * Adapts a Kotlin lambda over WifiNetwork arrays to Func_void_std__vector_WifiNetwork_, calling it
 * once per invoke.
 */
package com.jalderix.nitro.valberel

import com.facebook.proguard.annotations.DoNotStrip

@DoNotStrip
class Func_void_std__vector_WifiNetwork__java(private val function: (Array<WifiNetwork>) -> Unit): Func_void_std__vector_WifiNetwork_ {
  override fun invoke(networks: Array<WifiNetwork>) {
    return this.function(networks)
  }
}
