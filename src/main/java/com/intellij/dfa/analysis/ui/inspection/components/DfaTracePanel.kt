/*
 * Builds the Swing panel shown for traces in the Problems tool window. For each trace it adds an
 * optional description label and a single-selection list of step lines to one vertical column on
 * the west. Selecting a step stores a DfaHighlightedTraceState in the project's
 * DfaHighlightedTraceService, shows a viewer of that step's file in the centre and restarts the
 * daemon, so highlighting passes read the new state. One preview editor is kept, and it is
 * released when a step in another document is selected.
 */
package com.intellij.dfa.analysis.ui.inspection.components

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.dfa.analysis.rml.intellij.getVirtualFile
import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.dfa.analysis.rml.taint.traces.getFqn
import com.intellij.dfa.analysis.ui.inspection.highlight.*
import com.intellij.dfa.analysis.ui.inspection.presentation.DfaProblemDescriptionProvider
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import java.awt.BorderLayout
import javax.swing.*

/**
 * The hint text of step [index] (0-based), e.g. "2/5" for the second of five steps.
 */
fun getNodeIdxText(index: Int, traceSize: Int): String = "${index + 1}/$traceSize"

/**
 * Lists the steps of each trace under the trace's description, and previews the selected step's
 * file. Selecting a step highlights the trace in the open editors and in the preview.
 */
class DfaTracePanel(private val project: Project, traces: Collection<DfaTrace>) : JPanel(BorderLayout()) {
    private val stepsPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }

    val stepLists: List<JList<String>> = traces.map { trace ->
        DfaProblemDescriptionProvider.provideTraceDescription(project, trace.descriptionID)?.let { stepsPanel.add(JLabel(it)) }
        val descriptions = DfaProblemDescriptionProvider.provideStepDescriptions(project, trace)
        // Number, qualified name and description are joined by two spaces. A step with no entry in
        // descriptions drops that part, e.g. index 1 when only 0 is described gives "2/2  Main".
        val steps = trace.locations.mapIndexed { idx, loc ->
            listOfNotNull(getNodeIdxText(idx, trace.locations.size), loc.getFqn(), descriptions[idx]).joinToString("  ")
        }
        JList(steps.toTypedArray()).apply {
            selectionMode = ListSelectionModel.SINGLE_SELECTION
            // Skips events that are still adjusting and the -1 index of a cleared selection.
            addListSelectionListener { if (!it.valueIsAdjusting && selectedIndex >= 0) selectStep(trace, selectedIndex) }
            stepsPanel.add(this)
        }
    }

    var previewEditor: EditorEx? = null
        private set

    init {
        add(JScrollPane(stepsPanel), BorderLayout.WEST)
    }

    private fun selectStep(trace: DfaTrace, stepIdx: Int) {
        project.service<DfaHighlightedTraceService>().highlightedTraceState.value = DfaHighlightedTraceState(project, trace, stepIdx)
        val document = trace.locations[stepIdx].getVirtualFile(project)?.let { PsiManager.getInstance(project).findFile(it) }?.fileDocument
        // The current preview stays when the step is in the same document or its file can't be
        // found, so moving within one file doesn't rebuild the editor.
        if (document != null && previewEditor?.document != document) {
            previewEditor?.let {
                remove(it.component)
                EditorFactory.getInstance().releaseEditor(it)
            }
            previewEditor = (EditorFactory.getInstance().createViewer(document, project) as EditorEx).also {
                // The key makes the pass factory create its passes for this editor in preview
                // mode.
                it.putUserData(TRACE_PREVIEW_KEY, true)
                DfaTraceHintHighlighter.registerTextAttributeKeys(it)
                add(it.component, BorderLayout.CENTER)
            }
        }
        DaemonCodeAnalyzer.getInstance(project).restart()
    }
}
