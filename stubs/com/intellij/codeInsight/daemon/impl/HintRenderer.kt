// IDE host stand-in.
package com.intellij.codeInsight.daemon.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.TextAttributes

/**
 * Gives empty attributes, unlike IntelliJ, which reads them from the editor's color scheme.
 */
open class HintRenderer(val text: String?) {
  open fun getTextAttributes(editor: Editor): TextAttributes? = TextAttributes()
}
