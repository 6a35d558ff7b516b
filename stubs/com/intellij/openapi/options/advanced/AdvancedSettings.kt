// IDE host stand-in.
package com.intellij.openapi.options.advanced

import com.intellij.ide.plugins.PluginManagerCore
import java.util.concurrent.ConcurrentHashMap

interface AdvancedSettingsChangeListener {
  fun advancedSettingChanged(id: String, oldValue: Any, newValue: Any)
}

/** The settings that plug-ins declare with <advancedSetting>; each change is told to the application listeners. */
object AdvancedSettings {
  private val values = ConcurrentHashMap<String, Boolean>()

  fun getBoolean(id: String) = values[id] ?: PluginManagerCore.extensionTags
    .any { it.first == "com.intellij.advancedSetting" && it.second.getAttribute("id") == id && it.second.getAttribute("default") == "true" }

  fun setBoolean(id: String, value: Boolean) {
    val oldValue = getBoolean(id)
    values[id] = value
    if (oldValue != value) PluginManagerCore.applicationListeners(AdvancedSettingsChangeListener::class.java).forEach { it.advancedSettingChanged(id, oldValue, value) }
  }
}
