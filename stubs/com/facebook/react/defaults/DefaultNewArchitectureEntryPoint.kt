// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the release level, and whether the
// new architecture's renderer (fabric) is on.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel: ReleaseLevel? = null

  val fabricEnabled: Boolean = true
}
