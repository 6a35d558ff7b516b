package com.intellij.dfa.analysis.ui.inspection.descriptors

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ex.ProblemDescriptorImpl
import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/**
 * rangeInElement is absolute in the file, so it is shifted to be relative to element. For example,
 * element 100..120 with range 105..110 becomes 5..10.
 */
class DfaTraceProblemDescriptor(
    val traces: Collection<DfaTrace>,
    element: PsiElement,
    descriptionTemplate: String,
    highlightType: ProblemHighlightType,
    fixes: Array<LocalQuickFix>,
    val rangeInElement: TextRange = element.textRange
) : ProblemDescriptorImpl(
    element,
    element,
    descriptionTemplate,
    fixes,
    highlightType,
    false,
    rangeInElement.shiftLeft(element.textRange.startOffset),
    false
)
