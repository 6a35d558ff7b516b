/*
 * A quick fix that opens a data-flow trace for a problem in its own panel. When it is applied to a
 * DfaTraceProblemDescriptor, it builds a DfaTracePanel from that descriptor's traces and passes it
 * to showDfaTrace, which runs on Dispatchers.Default in the project's security-analysis scope. The
 * trace is identified by a string made of the label, the index, and file:line:column. The label is
 * resolved once, when the fix is constructed, and descriptionID stands in when no label is found.
 */
package com.intellij.dfa.analysis.ui.inspection.presentation

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.dfa.analysis.ui.getSecurityAnalysisProjectScope
import com.intellij.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.dfa.analysis.ui.inspection.descriptors.DfaTraceProblemDescriptor
import com.intellij.ide.scratch.ScratchUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A quick fix for displaying DFA trace in the separate [DfaTracePanel]
 */
class ShowDfaTraceInProblemsWindow(
    private val index: Int,
    private val descriptionID: String
) : LocalQuickFix {

    /**
     * This is null when the provider has no label for descriptionID.
     */
    val label: String? = DfaProblemDescriptionProvider.provideProblemLabel(descriptionID)

    override fun getFamilyName(): String {
        val label = label ?: descriptionID
        // The index is shown only above 1, so index 1 passes an empty string and index 3 passes 3.
        return UiDfaBundle.message("ui.dfa.show.trace.action.display.name", label, if (index > 1) index else "")
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        // Descriptors of any other type are ignored and nothing is shown.
        if (descriptor is DfaTraceProblemDescriptor) {
            val problemID = getProblemID(descriptor)
            // The panel is built before launch and handed to the coroutine.
            val panel = DfaTracePanel(project, descriptor.traces)
            project.getSecurityAnalysisProjectScope().launch(Dispatchers.Default) {
                showDfaTrace(project, problemID, panel, this@ShowDfaTraceInProblemsWindow, descriptor)
            }
        }
    }

    fun VirtualFile.isScratch(): Boolean {
        return ScratchUtil.isScratch(this)
    }

    @NlsSafe
    private fun getProblemID(descriptor: DfaTraceProblemDescriptor): String {
        return buildString {
            val currentLabel = label ?: descriptionID
            append(currentLabel)
            // Any index except 1 is written between spaces, so label "X" with index 2 gives "X 2
            // ".
            if (index != 1) append(" $index ") else append(" ")
            val fileName = descriptor.containingFile?.name ?: "unknown"
            append(fileName)
            // The descriptor's line number is zero-based, so this converts it to one-based.
            val line = descriptor.lineNumber + 1
            append(":")
            append(line)
            // The column is one-based and relative to the line start: a range start of 10 on a
            // line starting at 4 gives 7, so a full ID reads "X 2 Foo.kt:5:7". It falls back to 1
            // when there is no element, file or document, or when the offset lookup throws.
            val column = descriptor.psiElement?.containingFile?.fileDocument?.let { document ->
                runCatching { descriptor.rangeInElement.startOffset - document.getLineStartOffset(descriptor.lineNumber) + 1 }.getOrDefault(1)
            } ?: 1

            append(":")
            append(column)
        }
    }

}
