// IDE host stand-in.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.util.concurrent.ConcurrentHashMap

class TextAttributesKey(val externalName: String) {
  /**
   * Ignores attributes, which IntelliJ keeps as the key's default.
   */
  companion object { fun createTempTextAttributesKey(name: String, attributes: TextAttributes?) = TextAttributesKey(name) }
}

class EditorColorsScheme {
  private val attributes = ConcurrentHashMap<TextAttributesKey, TextAttributes>()
  fun setAttributes(key: TextAttributesKey, attributes: TextAttributes) { this.attributes[key] = attributes }
  fun getAttributes(key: TextAttributesKey) = attributes[key]
}
