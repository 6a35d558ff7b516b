/*
 * Shows the selected data-flow trace as numbered inlay hints in an editor. doCollectInformation
 * reads the trace state from DfaHighlightedTraceService, keeps only the nodes located in this
 * file, and stores one NodeHighlightData per node in an atomic reference.
 * doApplyInformationToEditor then reads that list, reuses or disposes existing ColoredHintRenderer
 * inlays and adds the missing ones. When tracePreview is set, it also passes the selected range
 * and all node ranges in this file to DfaTraceHintHighlighter.
 */
package com.intellij.dfa.analysis.ui.inspection.highlight

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeInsight.daemon.impl.HintRenderer
import com.intellij.dfa.analysis.rml.intellij.getRange
import com.intellij.dfa.analysis.rml.intellij.getVirtualFile
import com.intellij.dfa.analysis.rml.ir.IrLocation
import com.intellij.dfa.analysis.ui.inspection.components.getNodeIdxText
import com.intellij.dfa.analysis.ui.securityAnalysis.OpenGrepPlugin
import com.intellij.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.ui.JBColor
import java.awt.Color
import java.awt.Font
import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicReference

class DfaTraceHighlightingPass(private val myFile: PsiFile, private val editor: Editor, private val service: DfaHighlightedTraceService, private val tracePreview: Boolean) : TextEditorHighlightingPass(myFile.project, editor.document), DumbAware {
    /**
     * Written during collection and read during apply. It starts empty, so an apply that runs
     * before any collection only clears hints.
     */
    private val highlightInfos: AtomicReference<List<NodeHighlightData>> = AtomicReference(emptyList())

    override fun doCollectInformation(progress: ProgressIndicator) {
        val virtualFile = myFile.virtualFile ?: return
        if (!SecurityAnalysisPlugin.enabled && !OpenGrepPlugin.enabled) return

        // Cleared before the lookups below, so any early return leaves apply with an empty list,
        // and it then removes the hints of a previous trace.
        highlightInfos.set(emptyList())

        val highlightedTraceState = service.highlightedTraceState.value
        val highlightedData = getTraceDataToHighlightIfSelected(highlightedTraceState) ?: return

        // Uses the plain path when the file has no canonical path.
        val virtualFilePath = virtualFile.canonicalPath ?: virtualFile.path
        val path = Paths.get(virtualFilePath)
        val nodesInFile = highlightedData.getRelevantNodesByFilePath(path)
        if(nodesInFile.isEmpty()) return

        // Each node becomes a label from getNodeIdxText and is marked selected only when its index
        // equals selectedStepIdx.
        val highlights = nodesInFile.map { (idx, loc) ->
            buildHighlightInfo(idx, loc, highlightedData.traceSize, highlightedData.selectedStepIdx == idx)
        }
        highlightInfos.set(highlights)
    }

    private fun buildHighlightInfo(index: Int, location: IrLocation, traceSize: Int, isSelected: Boolean): NodeHighlightData {
        val text = getNodeIdxText(index, traceSize)
        val range = location.getRange()
        // Only the last step counts as the target: for a trace of size 5, index 4.
        return NodeHighlightData(range, text, index == traceSize - 1, isSelected)
    }
    private data class NodeHighlightData(
        val range: TextRange,
        val text: String,
        val isTarget: Boolean,
        val isSelected: Boolean
    )

    override fun doApplyInformationToEditor() {
        val highlights: List<NodeHighlightData> = highlightInfos.get()
        val documentLength = editor.document.textLength
        val inlineElementsInRange = editor.inlayModel.getInlineElementsInRange(0, documentLength)
        /**
         * Only inlays made by this pass are touched; other inlays in the document stay.
         */
        val inlinedElements = inlineElementsInRange.filter { it.renderer is ColoredHintRenderer }

        /**
         * Grouped by start offset because several nodes may start at the same offset.
         */
        val usedOffsets = highlights.groupBy { it.range.startOffset }

        // Existing hints showing the same text at a still-highlighted offset are reused, the rest are disposed
        val (toKeep, toRemove) = inlinedElements.partition { inlinedElement ->
            val inlinedOffset = inlinedElement.offset
            usedOffsets.containsKey(inlinedOffset) && usedOffsets[inlinedOffset]?.any { hasRendererWithText(inlinedElement, it.text) } == true
        }
        /**
         * Disposing an inlay removes it from the editor.
         */
        toRemove.forEach { Disposer.dispose(it) }

        val traceInlays = highlights.mapNotNull { (range, text, _, isSelected)  ->
            val keepInlay = toKeep.firstOrNull { hasRendererWithText(it, text) }
            if(keepInlay == null) {
                val renderer = ColoredHintRenderer(text, isSelected)
                editor.inlayModel.addInlineElement(range.startOffset, false, renderer)
            } else {
                setSelected(keepInlay, isSelected)
                keepInlay
            }
        }
        traceInlays.forEach {
            // Makes each inlay re-measure and repaint, so a changed selection colour or bold font
            // shows on reused inlays.
            it.update()
        }

        if (tracePreview) {
            // Preview runs only on a live EditorEx.
            if (editor !is EditorEx || editor.isDisposed) return

            val highlightedTraceState = service.highlightedTraceState.value
            val traceData = getTraceDataToHighlightIfSelected(highlightedTraceState) ?: return
            val virtualFile = myFile.virtualFile ?: return

            val selectedLocation = traceData.selectedLocation ?: return
            val selectedFile = selectedLocation.getVirtualFile(editor.project ?: return) ?: return
            // Preview only when the selected step lies in this very file.
            if (virtualFile != selectedFile) return
            val path = virtualFile.toNioPath()
            val ranges = traceData.getRelevantNodesByFilePath(path).map { it.value.getRange() }

            val selectedRange = selectedLocation.getRange()
            DfaTraceHintHighlighter.addHighlightData(selectedRange, ranges, editor, myProject)
        }
    }

    /**
     * The flag is mutable, so a reused inlay switches colour without being recreated.
     */
    private fun setSelected(inlay: Inlay<*>, isSelected: Boolean) {
        (inlay.renderer as? ColoredHintRenderer)?.isSelected = isSelected
    }
    private fun hasRendererWithText(inlay: Inlay<*>, text: String): Boolean {
        return (inlay.renderer as? HintRenderer)?.text == text
    }

    /**
     * Rendering reads isSelected each time, so the flag takes effect on the next repaint.
     */
    private class ColoredHintRenderer(text: String, var isSelected: Boolean) : HintRenderer(text) {
        override fun getTextAttributes(editor: Editor): TextAttributes? {
            val textAttributes = super.getTextAttributes(editor) ?: return null

            // Cloned so the attributes returned by the base renderer are not changed.
            val attributes = textAttributes.clone()
            attributes.foregroundColor = WHITE_COLOR
            attributes.backgroundColor = if(isSelected) SELECTED_HINT_COLOR else NOT_SELECTED_HINT_COLOR
            if(isSelected) attributes.fontType = Font.BOLD

            return attributes
        }

        companion object {
            /**
             * Each JBColor holds the light-theme colour first and the dark-theme colour second.
             */
            val SELECTED_HINT_COLOR = JBColor(Color(0xD56068), Color(0xCB6460))
            val NOT_SELECTED_HINT_COLOR = JBColor(Color(0xB3B5BD), Color(0x4B4D51))
            val WHITE_COLOR = JBColor(Color.WHITE, Color.WHITE)
        }
    }
}
