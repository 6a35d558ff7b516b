package com.intellij.dfa.analysis.rml.intellij

import com.intellij.dfa.analysis.rml.ir.IrLocation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager

fun IrLocation.getRange(): TextRange = TextRange(startOffset, endOffset)

fun IrLocation.getVirtualFile(project: Project): VirtualFile? = LocalFileSystem.getInstance().findFileByPath(filePath)

// The element at the location's start, or null when its file is gone or the offset lies outside it.
fun restoreElement(loc: IrLocation, project: Project): PsiElement? =
    loc.getVirtualFile(project)?.let { PsiManager.getInstance(project).findFile(it) }?.findElementAt(loc.startOffset)
