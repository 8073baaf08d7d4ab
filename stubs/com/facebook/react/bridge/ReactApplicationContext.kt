// Stand-in for React Native's ReactApplicationContext: the application context that modules get.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

class ReactApplicationContext(base: Context) : ContextWrapper(base)
