/*
 * Adds and removes the Security Analysis tab of the Problems tool window, an empty panel whose
 * title comes from the message bundle. Both calls switch to the UI thread and do nothing when the
 * project has no Problems tool window. Both find the tab by its title, so creating it twice leaves
 * one tab and removing a missing tab does nothing. The title is looked up again on each read.
 */
package com.intellij.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.dfa.analysis.ui.inspection.presentation.PROBLEMS_TOOL_WINDOW_ID
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.ContentFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.swing.JPanel

/**
 * The Security Analysis tab of the Problems tool window.
 */
object SecurityAnalysisProblemTab {
    private val title: String
        get() = UiDfaBundle.message("ui.dfa.security.analysis.tab.name")

    private fun contents(project: Project) =
        ToolWindowManager.getInstance(project).getToolWindow(PROBLEMS_TOOL_WINDOW_ID)?.contentManager

    suspend fun createNewTab(project: Project) = withContext(Dispatchers.EDT) {
        contents(project)?.run { if (findContent(title) == null) addContent(ContentFactory.getInstance().createContent(JPanel(), title, false)) }
    }

    suspend fun removeTab(project: Project) = withContext(Dispatchers.EDT) {
        contents(project)?.run { findContent(title)?.let { removeContent(it, true) } }
    }
}
