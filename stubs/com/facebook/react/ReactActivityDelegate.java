// Stand-in for React Native's ReactActivityDelegate: it starts the React content of its activity
// from the application's React host.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;
  private ReactHost mReactHost;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  /** The host that the React content runs in; null until onCreate. */
  public ReactHost getReactHost() {
    return mReactHost;
  }

  public void onCreate(Bundle savedInstanceState) {
    // Only fetches the host; React Native's delegate also loads the main component's view.
    mReactHost = ((ReactApplication) mActivity.getApplication()).getReactHost();
  }
}
