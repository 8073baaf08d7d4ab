// Stand-in for React Native's NativeModule: a module that JavaScript calls.
package com.facebook.react.bridge

/**
 * Declares nothing here, unlike React Native's, which requires getName.
 */
interface NativeModule
