/*
 * Lists React Native's native packages, building a new list holding only ValbeRelPackage on every
 * read.
 */
package com.facebook.react

import android.app.Application
import com.valberel.ValbeRelPackage

/** The app's native packages, which React Native's build would list for a generated app. */
class PackageList(application: Application) {
  val packages: ArrayList<ReactPackage>
    get() = arrayListOf(ValbeRelPackage())
}
