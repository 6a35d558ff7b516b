/*
 * Extension point for labels and descriptions of data-flow problems and their traces. Each
 * companion function asks the first registered extension whose accept returns true for the given
 * ID, and falls back to DefaultProblemDescriptionProvider when none does.
 */
package com.intellij.dfa.analysis.ui.inspection.presentation

import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface DfaProblemDescriptionProvider {
  /**
   * Returns false by default, so an implementation that does not override accept is never picked.
   */
  fun accept(problemRule: String?): Boolean = false

  fun provideProblemLabel(problemID: String?): String?

  fun provideStepDescriptions(project: Project, trace: DfaTrace): Map<Int, String>

  fun provideTraceDescription(project: Project, problemID: String?): String?

  companion object {
    private val EP_NAME: ExtensionPointName<DfaProblemDescriptionProvider> =
      ExtensionPointName.create("com.intellij.dfa.location.description.provider")

    // Extensions are checked in list order on every call, and the first match wins even if later
    // ones also accept.
    private fun getProvider(problemRule: String?) =
      EP_NAME.extensionList.firstOrNull { it.accept(problemRule) } ?: DefaultProblemDescriptionProvider

    fun provideProblemLabel(problemID: String?): String? =
      getProvider(problemID).provideProblemLabel(problemID)

    // The provider is chosen by the trace's descriptionID.
    fun provideStepDescriptions(project: Project, trace: DfaTrace): Map<Int, String> =
      getProvider(trace.descriptionID).provideStepDescriptions(project, trace)

    fun provideTraceDescription(project: Project, problemID: String?): String? =
      getProvider(problemID).provideTraceDescription(project, problemID)
  }
}
