/*
 * Puts a trace panel on screen as a new tab of the Problems tool window. It switches to the UI
 * thread first, because Swing content must be changed there. If the project has no Problems tool
 * window it returns without doing anything. It does not look for an existing tab with the same
 * title, so each call adds one more tab and selects it.
 */
package com.intellij.dfa.analysis.ui.inspection.presentation

import com.intellij.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.dfa.analysis.ui.inspection.descriptors.DfaTraceProblemDescriptor
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.ContentFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val PROBLEMS_TOOL_WINDOW_ID = "Problems View"

/**
 * Adds [panel] to the Problems tool window as a tab titled [problemID] and selects it.
 */
suspend fun showDfaTrace(
    project: Project,
    problemID: String,
    panel: DfaTracePanel,
    fix: ShowDfaTraceInProblemsWindow,
    descriptor: DfaTraceProblemDescriptor
) = withContext(Dispatchers.EDT) {
    val contentManager = ToolWindowManager.getInstance(project).getToolWindow(PROBLEMS_TOOL_WINDOW_ID)?.contentManager ?: return@withContext
    val content = ContentFactory.getInstance().createContent(panel, problemID, false)
    contentManager.addContent(content)
    contentManager.selectedContent = content
}
