/* Stand-in for the module's native library (libValbeRel.so): it holds no code, so that
 * System.loadLibrary("ValbeRel") succeeds where the real C++ library is not built. */
