package com.intellij.dfa.analysis.rml.taint.traces

import com.intellij.dfa.analysis.rml.ir.IrLocation
import java.nio.file.Paths

/**
 * The steps of a data flow in order, and the rule that found it.
 */
data class DfaTrace(val locations: List<IrLocation>, val descriptionID: String?)

// The class falls back to the file's name without its extension, e.g. "Main.run" for Main.kt.
fun IrLocation.getFqn(): String =
    listOfNotNull(className ?: Paths.get(filePath).fileName.toString().substringBefore('.'), methodName).joinToString(".")
