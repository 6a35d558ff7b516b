// IDE host stand-in.
package com.intellij.codeInspection

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

interface LocalQuickFix {
  fun getFamilyName(): String
  fun applyFix(project: Project, descriptor: ProblemDescriptor)
  companion object { val EMPTY_ARRAY: Array<LocalQuickFix> = arrayOf() }
}

interface ProblemDescriptor {
  val descriptionTemplate: String
  val highlightType: ProblemHighlightType
  val fixes: Array<LocalQuickFix>?
  val psiElement: PsiElement?
  val lineNumber: Int
}

/**
 * The platform enum has more types, such as WARNING.
 */
enum class ProblemHighlightType { GENERIC_ERROR_OR_WARNING }
