// IDE host stand-in.
package com.intellij.openapi.extensions

import com.intellij.ide.plugins.PluginManagerCore

class ExtensionPointName<T : Any>(val name: String) {
  val extensionList get() = PluginManagerCore.extensions(name) as List<T>
  companion object { fun <T : Any> create(name: String) = ExtensionPointName<T>(name) }
}

data class PluginId(val idString: String) {
  /**
   * Each call builds a new but equal instance, unlike IntelliJ, which caches one per id.
   */
  companion object { fun getId(idString: String) = PluginId(idString) }
}
