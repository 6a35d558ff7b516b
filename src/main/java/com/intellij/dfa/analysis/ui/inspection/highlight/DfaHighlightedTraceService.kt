package com.intellij.dfa.analysis.ui.inspection.highlight

import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The step selected in a trace panel: its trace and its 0-based index.
 */
data class DfaHighlightedTraceState(val project: Project, val trace: DfaTrace, val selectedStepIdx: Int)

/**
 * Holds the selected trace step of a project, null while none is selected.
 */
@Service(Service.Level.PROJECT)
class DfaHighlightedTraceService {
    val highlightedTraceState: MutableStateFlow<DfaHighlightedTraceState?> = MutableStateFlow(null)
}

fun getTraceDataToHighlightIfSelected(state: DfaHighlightedTraceState?): DfaHighlightedTraceData? =
    state?.let { DfaHighlightedTraceData.create(it.project, it.trace.locations.withIndex().toList(), it.selectedStepIdx, null) }

fun moveToOffset(editor: Editor, offset: Int) {
    editor.caretModel.moveToOffset(offset)
}
