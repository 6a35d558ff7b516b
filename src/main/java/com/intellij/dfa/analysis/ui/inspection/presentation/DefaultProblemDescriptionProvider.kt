/*
 * Fallback provider used when no extension accepts a rule: the label is the problem ID itself,
 * with no step or trace descriptions.
 */
package com.intellij.dfa.analysis.ui.inspection.presentation

import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.openapi.project.Project

internal object DefaultProblemDescriptionProvider : DfaProblemDescriptionProvider {
  override fun provideProblemLabel(problemID: String?): String? = problemID

  override fun provideStepDescriptions(project: Project, trace: DfaTrace): Map<Int, String> = emptyMap()

  override fun provideTraceDescription(project: Project, problemID: String?): String? = null
}
