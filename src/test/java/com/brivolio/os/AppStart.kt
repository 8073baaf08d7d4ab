/*
 * Launches the app the way its manifest describes and prints the application class, the release
 * level React Native loaded, the launcher activity's main component and the React host's packages,
 * as a quick look at what started.
 */
package com.brivolio.os

import com.facebook.react.ReactNativeApplicationEntryPoint
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: `mvn -q test -Dtest=AppStart` launches the app from its manifest and prints what started. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val application = RuntimeEnvironment.getApplication() as MainApplication
    println("Application: ${application.javaClass.name}")
    println("Release level: ${ReactNativeApplicationEntryPoint.loadedReleaseLevel}")
    val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
    val activityClass = Class.forName(intent.component!!.className).asSubclass(MainActivity::class.java)
    // setup() runs the whole create-to-visible sequence, so the React delegate exists before
    // mainComponentName is read.
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
    println("Activity: ${activity.javaClass.name}, main component \"${activity.reactActivityDelegate.mainComponentName}\"")
    println("React host packages: ${application.reactHost.packages.joinToString { it.javaClass.name }}")
  }
}
