// Stand-in for the Nitro core's Promise: the answer to a JavaScript call. It settles once; the
// host reads the value with then and the error with catch.
package com.jalderix.nitro.core

class Promise<T> {
  private var settled = false
  private var value: T? = null
  private var error: Throwable? = null
  private val onResolved = mutableListOf<(T) -> Unit>()
  private val onRejected = mutableListOf<(Throwable) -> Unit>()

  fun resolve(result: T) {
    val listeners = synchronized(this) {
      if (settled) return
      settled = true
      value = result
      onResolved.toList()
    }
    listeners.forEach { it(result) }
  }

  fun reject(error: Throwable) {
    val listeners = synchronized(this) {
      if (settled) return
      settled = true
      this.error = error
      onRejected.toList()
    }
    listeners.forEach { it(error) }
  }

  fun then(listener: (T) -> Unit): Promise<T> {
    val ready = synchronized(this) {
      if (!settled) onResolved += listener
      settled && error == null
    }
    @Suppress("UNCHECKED_CAST")
    if (ready) listener(value as T)
    return this
  }

  fun catch(listener: (Throwable) -> Unit): Promise<T> {
    val failure = synchronized(this) {
      if (!settled) onRejected += listener
      error
    }
    failure?.let(listener)
    return this
  }
}
