// Stand-in for React Native's ReactHost: here it only holds the native packages it was built from.
package com.facebook.react

import android.content.Context

class ReactHost(context: Context, val packages: List<ReactPackage>)
