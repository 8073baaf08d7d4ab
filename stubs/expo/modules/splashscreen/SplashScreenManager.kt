// Stand-in for Expo's SplashScreenManager, which shows the splash screen on an activity until
// React content is ready; here it keeps the activity it was last registered on.
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  var registeredActivity: Activity? = null
    private set

  @JvmStatic
  fun registerOnActivity(activity: Activity) {
    registeredActivity = activity
  }
}
