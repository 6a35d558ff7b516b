package com.intellij.dfa.analysis.rml.ir

/**
 * A step of a trace: its file and offsets, and its class and method where they are known.
 */
data class IrLocation(
    val filePath: String,
    val startOffset: Int,
    val endOffset: Int,
    val className: String? = null,
    val methodName: String? = null
)
