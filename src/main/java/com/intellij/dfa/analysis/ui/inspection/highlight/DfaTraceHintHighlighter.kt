/*
 * Draws a set of trace ranges in an editor as occurrence highlights, with the selected range in
 * its own tint, then moves the caret to it. registerTextAttributeKeys stores both attribute sets
 * in the editor's colour scheme under temporary keys. addHighlightData clears the editor's
 * highlighters, adds one per range, and defers the overlap cleanup and caret move until all
 * documents are committed.
 */
package com.intellij.dfa.analysis.ui.inspection.highlight

import com.intellij.codeInsight.highlighting.HighlightManager
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.ui.JBColor
import java.awt.Color
import java.awt.Font

internal object DfaTraceHintHighlighter {

  fun registerTextAttributeKeys(editor: EditorEx) {
    val colorsScheme = editor.colorsScheme
    colorsScheme.setAttributes(SELECTED_KEY, SELECTED_HINT_ATTRIBUTES)
    colorsScheme.setAttributes(NOT_SELECTED_KEY, NOT_SELECTED_HINT_ATTRIBUTES)
  }

  internal fun addHighlightData(selectedRange: TextRange, ranges: Collection<TextRange>, editor: EditorEx, project: Project) {
    // Removes every highlighter in the editor's markup model, not just ones added here, so
    // repeated calls start from a clean editor.
    editor.markupModel.allHighlighters.forEach { editor.markupModel.removeHighlighter(it) }
    val highlightManager = HighlightManager.getInstance(project)
    ranges.forEach { range ->
      val selected = range == selectedRange
      highlightManager.addOccurrenceHighlight(
        editor,
        range.startOffset,
        range.endOffset,
        if (selected) SELECTED_KEY else NOT_SELECTED_KEY,
        0,
        null
      )
    }
    openLocationWithoutOverlapping(editor, project, selectedRange)
  }

  /**
   * JBColor takes the light-theme colour first and the dark-theme colour second.
   */
  private val SELECTED_HINT_COLOR = JBColor(Color(0xf4d5d8), Color(0x5e3838))
  private val SELECTED_HINT_ATTRIBUTES = TextAttributes(null, SELECTED_HINT_COLOR, null, null, Font.PLAIN)
  private val SELECTED_KEY =
    TextAttributesKey.createTempTextAttributesKey(
      "DfaTrace.SELECTED_HINT",
      SELECTED_HINT_ATTRIBUTES
    )

  private val NOT_SELECTED_HINT_COLOR = JBColor(Color(0xebecf0), Color(0x393b40))
  private val NOT_SELECTED_HINT_ATTRIBUTES = TextAttributes(null, NOT_SELECTED_HINT_COLOR, null, null, Font.PLAIN)
  private val NOT_SELECTED_KEY =
    TextAttributesKey.createTempTextAttributesKey("DfaTrace.NOT_SELECTED_HINT", NOT_SELECTED_HINT_ATTRIBUTES)

  // Once documents are committed, drops highlighters that partially overlap the target range and moves the caret to it
  private fun openLocationWithoutOverlapping(editor: EditorEx, project: Project, textRange: TextRange) {
    PsiDocumentManager.getInstance(project).performLaterWhenAllCommitted(Runnable {
      // For a target of 10..20, a highlighter at 15..25 is removed, one at exactly 10..20 stays,
      // and one at 30..40 is untouched.
      editor.markupModel
        .allHighlighters
        .filter { textRange.intersects(it.startOffset, it.endOffset) && textRange != it.textRange }
        .forEach { editor.markupModel.removeHighlighter(it) }
      moveToOffset(editor, textRange.startOffset)
    })
  }
}
