// IDE host stand-in.
package com.intellij.codeInsight.highlighting

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.project.Project

class HighlightManager {
  /**
   * Ignores flags, which the platform uses, e.g. to hide highlights on Escape.
   */
  fun addOccurrenceHighlight(editor: Editor, start: Int, end: Int, key: TextAttributesKey?, flags: Int, highlighters: MutableCollection<RangeHighlighter>?) {
    val highlighter = RangeHighlighter(start, end, key)
    (editor as EditorEx).markupModel.addRangeHighlighter(highlighter)
    highlighters?.add(highlighter)
  }

  companion object { fun getInstance(project: Project): HighlightManager = project.getService(HighlightManager::class.java) }
}
