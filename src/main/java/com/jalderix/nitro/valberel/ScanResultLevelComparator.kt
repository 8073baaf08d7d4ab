package com.jalderix.nitro.valberel

import android.net.wifi.ScanResult

/** Sort scan results by descending signal level (strongest first). */
internal class ScanResultLevelComparator : Comparator<ScanResult> {
  /**
   * Arguments are swapped so the higher dBm sorts first: -40 comes before -70.
   */
  override fun compare(a: ScanResult, b: ScanResult): Int = b.level.compareTo(a.level)
}
