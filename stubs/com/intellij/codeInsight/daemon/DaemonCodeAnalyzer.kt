// IDE host stand-in.
package com.intellij.codeInsight.daemon

import com.intellij.codeHighlighting.TextEditorHighlightingPassFactoryRegistrar
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager

/** Runs the registered passes on the project's open editors, at once and on the calling thread. */
class DaemonCodeAnalyzer(private val project: Project) {
  private val factories by lazy {
    TextEditorHighlightingPassRegistrar().also { registrar ->
      PluginManagerCore.extensions("com.intellij.highlightingPassFactory")
        .forEach { (it as TextEditorHighlightingPassFactoryRegistrar).registerHighlightingPassFactory(registrar, project) }
    }.factories
  }

  /**
   * Runs the passes at once on the calling thread, whereas the platform only schedules a new
   * background highlighting run.
   */
  fun restart() {
    for (editor in EditorFactory.allEditors.filter { it.project == project }) {
      val file = PsiManager.getInstance(project).fileOf(editor.document) ?: continue
      factories.mapNotNull { it.createHighlightingPass(file, editor) }.forEach {
        it.doCollectInformation(object : ProgressIndicator {})
        it.doApplyInformationToEditor()
      }
    }
  }

  companion object { fun getInstance(project: Project): DaemonCodeAnalyzer = project.getService(DaemonCodeAnalyzer::class.java) }
}
