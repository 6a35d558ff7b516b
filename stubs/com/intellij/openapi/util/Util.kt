// IDE host stand-in.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable

/** A half-open range of offsets. */
data class TextRange(val startOffset: Int, val endOffset: Int) {
  fun shiftLeft(delta: Int) = TextRange(startOffset - delta, endOffset - delta)
  /**
   * Touching ranges don't intersect, unlike IntelliJ's inclusive check.
   */
  fun intersects(start: Int, end: Int) = maxOf(startOffset, start) < minOf(endOffset, end)
}

object Disposer {
  fun dispose(disposable: Disposable) = disposable.dispose()
}

class Key<T>(val name: String) {
  companion object { fun <T> create(name: String) = Key<T>(name) }
}

annotation class NlsSafe
