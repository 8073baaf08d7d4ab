// Stand-in for React Native's ReactActivity: an Activity that hands its start to a
// ReactActivityDelegate. React Native's runtime is native and not served as a Maven artifact.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
  private final ReactActivityDelegate mDelegate;

  protected ReactActivity() {
    mDelegate = createReactActivityDelegate();
  }

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  public ReactActivityDelegate getReactActivityDelegate() {
    return mDelegate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  public void onBackPressed() {
    // Back goes straight to the platform here; React Native's ReactActivity first offers it to
    // JavaScript through the delegate.
    invokeDefaultOnBackPressed();
  }

  /** The platform's own Back, which React Native calls when JavaScript does not handle it. */
  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
