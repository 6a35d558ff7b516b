/*
 * Shows or hides the Security Analysis problem tab in every open project when the setting with
 * this ID changes. The listener callback is not suspending, so it launches the suspending worker
 * in the SecurityAnalysisScope service's coroutine scope.
 */
package com.intellij.dfa.analysis.ui.securityAnalysis.listeners

import com.intellij.dfa.analysis.ui.SecurityAnalysisScope
import com.intellij.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.openapi.components.service
import com.intellij.openapi.options.advanced.AdvancedSettingsChangeListener
import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.launch

private suspend fun advancedSettingChanged(newValue: Any?) {
    for (project in ProjectManager.getInstance().openProjects) {
        // Only a Boolean true creates the tab, and any other value removes it.
        if (newValue == true) {
            SecurityAnalysisProblemTab.createNewTab(project)
        } else {
            SecurityAnalysisProblemTab.removeTab(project)
        }
    }
}

const val SECURITY_ANALYSIS_TAB_SETTING = "dfa.security.analysis.tab"

/**
 * Shows or hides the Security Analysis tab when the plug-in's advanced setting changes.
 */
class AdvancedSettingChangedHandler : AdvancedSettingsChangeListener {
    override fun advancedSettingChanged(id: String, oldValue: Any, newValue: Any) {
        // Changes to other advanced settings are ignored.
        if (id != SECURITY_ANALYSIS_TAB_SETTING) return
        service<SecurityAnalysisScope>().scope.launch { advancedSettingChanged(newValue) }
    }
}
