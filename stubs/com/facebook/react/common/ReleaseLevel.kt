// Stand-in for React Native's ReleaseLevel: which set of React Native's features is on.
package com.facebook.react.common

enum class ReleaseLevel {
  /**
   * Only STABLE here; React Native's enum also has CANARY and EXPERIMENTAL.
   */
  STABLE,
}
