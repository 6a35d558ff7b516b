/*
 * Identifies the plug-in by its id and tells whether the plugin manager has it disabled; both
 * values are read again on each access.
 */
package com.intellij.dfa.analysis.ui.securityAnalysis

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId

object SecurityAnalysisPlugin {

    val enabled: Boolean
        get() = !PluginManagerCore.isDisabled(pluginID)

    val pluginID: PluginId
        get() = PluginId.getId(PLUGIN_ID)

    const val PLUGIN_ID = "com.intellij.dfa.analysis"

}
