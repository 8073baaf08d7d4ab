/*
 * Lists hotspot states with fixed Int codes 0 to 3, following declaration order.
 */
package com.jalderix.nitro.valberel

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

@DoNotStrip
enum class HotspotStatus(@DoNotStrip @Keep val value: Int) {
  UNSUPPORTED(0),
  FAILED(1),
  STARTED(2),
  STOPPED(3);

  companion object
}
