// IDE host stand-in.
package com.intellij.openapi.editor.markup

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.util.TextRange
import java.awt.Color
import java.util.concurrent.CopyOnWriteArrayList

enum class EffectType

data class TextAttributes(
  var foregroundColor: Color? = null,
  var backgroundColor: Color? = null,
  var effectColor: Color? = null,
  var effectType: EffectType? = null,
  var fontType: Int = 0
) {
  fun clone() = copy()
}

/**
 * Fixed offsets; IntelliJ's highlighters follow edits.
 */
class RangeHighlighter(val startOffset: Int, val endOffset: Int, val textAttributesKey: TextAttributesKey?) {
  val textRange get() = TextRange(startOffset, endOffset)
}

class MarkupModel {
  private val highlighters = CopyOnWriteArrayList<RangeHighlighter>()
  val allHighlighters: Array<RangeHighlighter> get() = highlighters.toTypedArray()
  /**
   * IntelliJ builds and returns the highlighter instead.
   */
  fun addRangeHighlighter(highlighter: RangeHighlighter) { highlighters += highlighter }
  fun removeHighlighter(highlighter: RangeHighlighter) { highlighters -= highlighter }
}
