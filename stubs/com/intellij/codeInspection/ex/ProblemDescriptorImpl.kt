// IDE host stand-in.
package com.intellij.codeInspection.ex

import com.intellij.codeInspection.*
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** A problem on [startElement], or on [rangeInElement] within it when that is given. */
open class ProblemDescriptorImpl(
  startElement: PsiElement,
  endElement: PsiElement,
  override val descriptionTemplate: String,
  override val fixes: Array<LocalQuickFix>?,
  override val highlightType: ProblemHighlightType,
  isAfterEndOfLine: Boolean,
  rangeInElement: TextRange?,
  isOnTheFly: Boolean
) : ProblemDescriptor {
  override val psiElement: PsiElement? = startElement
  val containingFile = psiElement?.containingFile
  /**
   * endElement is ignored here; in the platform it ends the problem's range.
   */
  private val start = startElement.textRange.startOffset + (rangeInElement?.startOffset ?: 0)
  override val lineNumber get() = containingFile?.fileDocument?.getLineNumber(start) ?: 0
}
