// IDE host stand-in.
package com.intellij.codeHighlighting

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

abstract class TextEditorHighlightingPass(protected val myProject: Project, document: Document?) {
  abstract fun doCollectInformation(progress: ProgressIndicator)
  abstract fun doApplyInformationToEditor()
}

interface TextEditorHighlightingPassFactory {
  fun createHighlightingPass(file: PsiFile, editor: Editor): TextEditorHighlightingPass?
}

interface TextEditorHighlightingPassFactoryRegistrar {
  fun registerHighlightingPassFactory(registrar: TextEditorHighlightingPassRegistrar, project: Project)
}

/** Collects a project's pass factories; their passes run in this order. */
class TextEditorHighlightingPassRegistrar {
  val factories = mutableListOf<TextEditorHighlightingPassFactory>()

  /**
   * Ignores the ordering arguments and id and just appends; the platform orders passes by them and
   * returns an int id.
   */
  fun registerTextEditorHighlightingPass(factory: TextEditorHighlightingPassFactory, runAfter: IntArray?, runAfterStarting: IntArray?, intentionsAfter: Boolean, id: Int) =
    factories.add(factory)
}
