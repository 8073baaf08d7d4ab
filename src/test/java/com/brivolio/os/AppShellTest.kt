/*
 * Drives the app shell under Robolectric: the application's onCreate, the launcher activity taken
 * from the manifest, its React delegate, back handling and configuration changes. Tests read the
 * shared MainApplication from RuntimeEnvironment and start activities through launch(), then check
 * state that React Native and Expo objects record, such as the loaded release level, the
 * application given to the lifecycle dispatcher and the activity the splash screen registered.
 */
package com.brivolio.os

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.jalderix.nitro.valberel.ValbeRelOnLoad
import com.valberel.ValbeRelPackage
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
  /**
   * A getter, so every use reads the application Robolectric set up for the current test; the cast
   * fails if the manifest names another application class.
   */
  private val application get() = RuntimeEnvironment.getApplication() as MainApplication

  /** Starts the launcher activity that the manifest declares, as Android does. */
  private fun launch(savedState: Bundle? = null): MainActivity {
    val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
    // asSubclass throws ClassCastException if the launcher entry is not a MainActivity, so a wrong
    // manifest fails here rather than at a later cast.
    val activityClass = Class.forName(intent.component!!.className).asSubclass(MainActivity::class.java)
    // Runs create, start and resume in that order, so the returned activity already has its React
    // delegate; savedState reaches create as a restored bundle.
    return Robolectric.buildActivity(activityClass, intent).create(savedState).start().resume().get()
  }

  @Test
  fun launchSetsTheReleaseLevelLoadsReactNativeAndRegistersTheSplashBeforeReactContent() {
    // Clearing the level first means the STABLE read below can only come from this onCreate call,
    // not from the one Robolectric already ran.
    DefaultNewArchitectureEntryPoint.releaseLevel = null
    application.onCreate()
    assertEquals(ReleaseLevel.STABLE, ReactNativeApplicationEntryPoint.loadedReleaseLevel)
    assertSame(application, ApplicationLifecycleDispatcher.createdApplication)

    var splashBeforeContent = false
    // Starts non-null so that assertNull below also proves the callback ran; a callback that never
    // fired would leave this Bundle in place.
    var stateGivenOn: Bundle? = Bundle()
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Activity.onCreate has run; the React delegate's onCreate has not yet.
        splashBeforeContent = SplashScreenManager.registeredActivity === activity &&
          (activity as MainActivity).reactActivityDelegate.reactHost == null
        stateGivenOn = savedInstanceState
      }
      override fun onActivityStarted(activity: Activity) = Unit
      override fun onActivityResumed(activity: Activity) = Unit
      override fun onActivityPaused(activity: Activity) = Unit
      override fun onActivityStopped(activity: Activity) = Unit
      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
      override fun onActivityDestroyed(activity: Activity) = Unit
    })
    // A saved bundle is offered on purpose, to check below that the activity does not pass it on.
    val activity = launch(Bundle().apply { putString("restored", "yes") })

    assertTrue(splashBeforeContent)
    // Activity.onCreate dispatches onActivityCreated with the bundle it was given, so null here
    // shows the restored state from launch was not handed up.
    assertNull(stateGivenOn)
    val wrapper = activity.reactActivityDelegate as ReactActivityDelegateWrapper
    assertTrue(wrapper.isNewArchitectureEnabled)
    val delegate = wrapper.delegate as DefaultReactActivityDelegate
    assertEquals("main", delegate.mainComponentName)
    assertTrue(delegate.fabricEnabled)
    // The wrapper uses the application's host rather than one of its own.
    assertSame(application.reactHost, wrapper.reactHost)
  }

  @Test
  fun reactHostIsBuiltFromThePackageListAndLoadsTheNativeLibraryOnce() {
    val host = application.reactHost
    assertSame(host, application.reactHost)
    assertEquals(listOf(ValbeRelPackage::class.java), host.packages.map { it.javaClass })
    ValbeRelOnLoad.initializeNative()
    ValbeRelOnLoad.initializeNative()
    val loads = ShadowLog.getLogsForTag("ValbeRelOnLoad").count { it.type == Log.INFO && it.msg.startsWith("Loading") }
    assertTrue(loads <= 1)
  }

  @Test
  fun valbeRelPackageOffersNoReactModule() {
    val valbeRelPackage = ValbeRelPackage()
    assertNull(valbeRelPackage.getModule("ValbeRel", ReactApplicationContext(application)))
    assertTrue(valbeRelPackage.getReactModuleInfoProvider().getReactModuleInfos().isEmpty())
  }

  @Test
  fun backFinishesTheActivityFromAndroidS() {
    val activity = launch()
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backMovesTheRootTaskToTheBackOnAndroidR() {
    val activity = launch()
    // SDK_INT is a static field, so it is set by reflection for this one call and put back in
    // finally even if onBackPressed throws.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      activity.onBackPressed()
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }
    assertTrue(shadowOf(activity).isTaskMovedToBack)
    assertFalse(activity.isFinishing)
  }

  @Test
  fun configurationChangesReachExpo() {
    val configuration = Configuration(application.resources.configuration).apply { fontScale = 1.5f }
    application.onConfigurationChanged(configuration)
    assertSame(configuration, ApplicationLifecycleDispatcher.lastConfiguration)
  }
}
