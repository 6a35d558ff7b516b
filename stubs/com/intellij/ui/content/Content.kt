// IDE host stand-in.
package com.intellij.ui.content

import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent

class Content(val component: JComponent, val displayName: String)

/** The tabs of a tool window. */
class ContentManager {
  private val list = CopyOnWriteArrayList<Content>()
  val contents: Array<Content> get() = list.toTypedArray()
  var selectedContent: Content? = null
  fun addContent(content: Content) { list += content }
  /**
   * Ignores dispose and leaves selectedContent unchanged, unlike IntelliJ.
   */
  fun removeContent(content: Content, dispose: Boolean) = list.remove(content)
  fun findContent(displayName: String) = list.firstOrNull { it.displayName == displayName }
}

object ContentFactory {
  fun getInstance() = this
  /**
   * isLockable is ignored.
   */
  fun createContent(component: JComponent, displayName: String, isLockable: Boolean) = Content(component, displayName)
}
