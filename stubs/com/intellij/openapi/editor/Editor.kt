// IDE host stand-in.
package com.intellij.openapi.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JTextArea

class Document(val text: String) {
  private val lineStarts = listOf(0) + text.indices.filter { text[it] == '\n' }.map { it + 1 }
  val textLength get() = text.length
  fun getLineStartOffset(line: Int) = lineStarts[line]
  /**
   * A negative offset gives -1 here, where the platform throws.
   */
  fun getLineNumber(offset: Int) = lineStarts.indexOfLast { it <= offset }
}

open class Editor internal constructor(val document: Document, val project: Project?) {
  private val userData = ConcurrentHashMap<Key<*>, Any>()
  val inlayModel = InlayModel()
  val caretModel = CaretModel()
  val component: JComponent = JTextArea(document.text)

  fun <T> getUserData(key: Key<T>) = userData[key] as T?
  fun <T : Any> putUserData(key: Key<T>, value: T) = userData.put(key, value)
}

class CaretModel {
  var offset = 0
  /**
   * Stores the offset as given, whereas the platform clamps it to the document.
   */
  fun moveToOffset(offset: Int) { this.offset = offset }
}

/** This host paints nothing, so an update has nothing to do. */
class Inlay<T> internal constructor(val renderer: T, val offset: Int, private val model: InlayModel) : Disposable {
  fun update() {}
  override fun dispose() { model.inlays -= this }
}

class InlayModel {
  internal val inlays = CopyOnWriteArrayList<Inlay<*>>()
  fun getInlineElementsInRange(start: Int, end: Int) = inlays.filter { it.offset in start..end }
  fun <T> addInlineElement(offset: Int, relatesToPrecedingText: Boolean, renderer: T): Inlay<T>? = Inlay(renderer, offset, this).also { inlays += it }
}

object EditorFactory {
  private val editors = CopyOnWriteArrayList<EditorEx>()
  val allEditors: Array<Editor> get() = editors.toTypedArray()
  fun getInstance() = this
  fun createViewer(document: Document, project: Project?): Editor = EditorEx(document, project).also { editors += it }
  fun releaseEditor(editor: Editor) = (editor as EditorEx).let { editors -= it; it.isDisposed = true }
}
