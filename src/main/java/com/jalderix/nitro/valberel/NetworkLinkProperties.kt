/*
 * Describes a link through its interface name, its address, DNS server and route lists, and an
 * optional MTU. The custom equals and hashCode replace the data class defaults, which would
 * compare the three arrays by identity.
 */
package com.jalderix.nitro.valberel

import java.util.Objects
import kotlin.jvm.JvmStatic

data class NetworkLinkProperties(
  val interfaceName: String?,
  val addresses: Array<String>,
  val dnsServers: Array<String>,
  val routes: Array<String>,
  val mtu: Double?
) {
  // Arrays are compared and hashed by content, not by reference.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NetworkLinkProperties) return false
    return Objects.deepEquals(interfaceName, other.interfaceName) && Objects.deepEquals(addresses, other.addresses) && Objects.deepEquals(dnsServers, other.dnsServers) && Objects.deepEquals(routes, other.routes) && Objects.deepEquals(mtu, other.mtu)
  }

  override fun hashCode(): Int {
    // contentDeepHashCode hashes each array by its elements, so two instances with the same
    // addresses yield the same hash, which keeps hashing consistent with equals.
    return arrayOf<Any?>(interfaceName, addresses, dnsServers, routes, mtu).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(interfaceName: String?, addresses: Array<String>, dnsServers: Array<String>, routes: Array<String>, mtu: Double?): NetworkLinkProperties {
      return NetworkLinkProperties(interfaceName, addresses, dnsServers, routes, mtu)
    }
  }
}
