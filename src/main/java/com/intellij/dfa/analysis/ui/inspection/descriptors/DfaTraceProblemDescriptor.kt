/*
 * Builds IntelliJ problem descriptors that carry a collection of DfaTrace objects next to the
 * usual inspection data, so a reported problem keeps the traces behind it. The class passes one
 * element as both start and end, and turns an absolute text range into one relative to that
 * element. The factory functions all end in its constructor, filling in empty fixes, a file with
 * an explicit range, or a new target element for an existing descriptor.
 */
package com.intellij.dfa.analysis.ui.inspection.descriptors

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ex.ProblemDescriptorImpl
import com.intellij.codeInspection.util.InspectionMessage
import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * rangeInElement holds absolute offsets and is shifted by the element's start, so an element
 * starting at 100 with range 110..120 yields 10..20; the default, the element's own range, yields
 * 0..length.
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

/**
 * Copies traces, message, highlight type and fixes onto a new element, with null fixes becoming an
 * empty array; rangeInElement is not copied, so the result spans the whole new element.
 */
fun createDfaTraceProblemDescriptor(descriptor: DfaTraceProblemDescriptor, element: PsiElement): DfaTraceProblemDescriptor = with(descriptor) { DfaTraceProblemDescriptor(traces, element, descriptionTemplate, highlightType, fixes ?: arrayOf()) }

fun createDfaTraceProblemDescriptor(
    traces: Collection<DfaTrace>,
    lastElement: PsiElement,
    @InspectionMessage description: String,
    fixes: Array<LocalQuickFix>,
    highlightType: ProblemHighlightType
): ProblemDescriptor {
    return DfaTraceProblemDescriptor(traces, lastElement, description, highlightType, fixes)
}

fun createDfaTraceProblemDescriptor(
    traces: Collection<DfaTrace>,
    lastElement: PsiElement,
    @InspectionMessage description: String,
    highlightType: ProblemHighlightType
): ProblemDescriptor {
    return createDfaTraceProblemDescriptor(traces, lastElement, description, LocalQuickFix.EMPTY_ARRAY, highlightType)
}

/**
 * Here the range is taken as absolute within the file, and the file's start offset is subtracted
 * from it.
 */
fun createDfaTraceProblemDescriptor(
    traces: Collection<DfaTrace>,
    psiFile: PsiFile,
    textRange: TextRange,
    @InspectionMessage description: String,
    fixes: Array<LocalQuickFix>,
    highlightType: ProblemHighlightType
): ProblemDescriptor {
    return DfaTraceProblemDescriptor(traces, psiFile, description, highlightType, fixes, textRange)
}
