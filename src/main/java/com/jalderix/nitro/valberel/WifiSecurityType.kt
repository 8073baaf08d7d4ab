package com.jalderix.nitro.valberel

/**
 * Each value is fixed explicitly (OPEN is 0, UNKNOWN is 7), so reordering cases changes the
 * ordinal but not the value.
 */
enum class WifiSecurityType(val value: Int) {
  OPEN(0),
  OWE(1),
  WEP(2),
  WPA2(3),
  WPA3(4),
  ENTERPRISE(5),
  PASSPOINT(6),
  UNKNOWN(7);

  companion object
}
