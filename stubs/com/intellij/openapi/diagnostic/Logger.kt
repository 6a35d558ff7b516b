// IDE host stand-in.
package com.intellij.openapi.diagnostic

class Logger(private val logger: java.util.logging.Logger) {
  fun warn(message: String) = logger.warning(message)
  companion object { fun getInstance(category: String) = Logger(java.util.logging.Logger.getLogger(category)) }
}
