/*
 * Hooks trace highlighting into the daemon. For each editor it creates a DfaTraceHighlightingPass
 * fed by the project's DfaHighlightedTraceService, in preview mode when the editor carries
 * TRACE_PREVIEW_KEY, as the trace panel's viewer does. Registration names no passes to run after,
 * and DumbAware lets the pass run while indexes are being built.
 */
package com.intellij.dfa.analysis.ui.inspection.highlight

import com.intellij.codeHighlighting.*
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile

/**
 * Marks the preview editor of a trace panel.
 */
internal val TRACE_PREVIEW_KEY: Key<Boolean> = Key.create("DfaTrace.preview")

class DfaTraceHighlightingPassFactory : TextEditorHighlightingPassFactory, TextEditorHighlightingPassFactoryRegistrar, DumbAware {
    override fun registerHighlightingPassFactory(registrar: TextEditorHighlightingPassRegistrar, project: Project) {
        registrar.registerTextEditorHighlightingPass(this, null, null, false, -1)
    }

    override fun createHighlightingPass(file: PsiFile, editor: Editor): TextEditorHighlightingPass =
        DfaTraceHighlightingPass(file, editor, file.project.service(), editor.getUserData(TRACE_PREVIEW_KEY) == true)
}
