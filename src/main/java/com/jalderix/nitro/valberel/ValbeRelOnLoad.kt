package com.jalderix.nitro.valberel

import android.util.Log

class ValbeRelOnLoad {
  companion object {
    private const val TAG = "ValbeRelOnLoad"
    private var didLoad = false
    /**
     * Initializes the native part of ValbeRel.
     * This method is idempotent and can be called more than once.
     */
    @JvmStatic
    fun initializeNative() {
      if (didLoad) return
      try {
        Log.i(TAG, "Loading ValbeRel C++ library...")
        System.loadLibrary("ValbeRel")
        Log.i(TAG, "Successfully loaded ValbeRel C++ library!")
        // Set only after a successful load, so a failed load is retried on the next call.
        didLoad = true
      } catch (e: Error) {
        Log.e(TAG, "Failed to load ValbeRel C++ library! Is it properly installed and linked? " +
                    "Is the name correct? (see `CMakeLists.txt`, at `add_library(...)`)", e)
        // Rethrown after logging so callers still see the load failure.
        throw e
      }
    }
  }
}
