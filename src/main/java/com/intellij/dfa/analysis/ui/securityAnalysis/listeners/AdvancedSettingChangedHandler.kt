package com.intellij.dfa.analysis.ui.securityAnalysis.listeners

import com.intellij.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.openapi.project.ProjectManager

private suspend fun advancedSettingChanged(newValue: Any?) {
    for (project in ProjectManager.getInstance().openProjects) {
        // Only a Boolean true adds the tab in every open project. Null or any other value removes
        // it.
        if (newValue == true) {
            SecurityAnalysisProblemTab.createNewTab(project)
        } else {
            SecurityAnalysisProblemTab.removeTab(project)
        }
    }
}
