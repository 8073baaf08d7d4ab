// Stand-in for the Nitro core's HybridObject: the base of an object that JavaScript calls, with
// its native part. The Nitro core is not served as a Maven artifact and its classes are native.
package com.jalderix.nitro.core

import com.facebook.jni.HybridData

abstract class HybridObject {
  abstract class CxxPart(val javaPart: HybridObject) {
    protected abstract fun initHybrid(): HybridData
  }

  protected abstract fun createCxxPart(): CxxPart
}
