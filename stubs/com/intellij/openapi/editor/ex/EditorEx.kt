// IDE host stand-in.
package com.intellij.openapi.editor.ex

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.markup.MarkupModel
import com.intellij.openapi.project.Project

class EditorEx internal constructor(document: Document, project: Project?) : Editor(document, project) {
  val markupModel = MarkupModel()
  val colorsScheme = EditorColorsScheme()
  /**
   * Settable here; read-only in IntelliJ.
   */
  var isDisposed = false
}
