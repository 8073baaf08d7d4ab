// Stand-in for Expo's ApplicationLifecycleDispatcher, which tells Expo's modules of the
// application's life; here it keeps what it was last told.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  var createdApplication: Application? = null
    private set
  var lastConfiguration: Configuration? = null
    private set

  @JvmStatic
  fun onApplicationCreate(application: Application) {
    createdApplication = application
  }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    // Notifies no module listeners, unlike Expo; the application is unused.
    lastConfiguration = newConfig
  }
}
