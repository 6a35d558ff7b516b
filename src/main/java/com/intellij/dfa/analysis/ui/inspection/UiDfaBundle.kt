/*
 * Formats a messages.UiDfaBundle entry, filling its {0}-style placeholders from params.
 */
package com.intellij.dfa.analysis.ui.inspection

import java.text.MessageFormat
import java.util.ResourceBundle

object UiDfaBundle {
    fun message(key: String, vararg params: Any): String =
        MessageFormat.format(ResourceBundle.getBundle("messages.UiDfaBundle").getString(key), *params)
}
