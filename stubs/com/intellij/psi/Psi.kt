// IDE host stand-in.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.util.concurrent.ConcurrentHashMap

interface PsiElement {
  val textRange: TextRange
  val containingFile: PsiFile
  val project: Project get() = containingFile.project
  val text: String get() = containingFile.fileDocument.text.substring(textRange.startOffset, textRange.endOffset)
}

/** A file read from disk; its elements are its tokens: words, runs of white space and single other characters. */
class PsiFile internal constructor(override val project: Project, val virtualFile: VirtualFile?, val fileDocument: Document) : PsiElement {
  val name: String get() = virtualFile?.name.orEmpty()
  override val textRange get() = TextRange(0, fileDocument.textLength)
  override val containingFile get() = this

  /**
   * Tokens come from a regex, not a parser, and each call builds a new element, unlike IntelliJ's
   * stable leaves.
   */
  fun findElementAt(offset: Int): PsiElement? = Regex("\\w+|\\s+|.", RegexOption.DOT_MATCHES_ALL).findAll(fileDocument.text)
    .firstOrNull { offset in it.range }?.let { Token(this, TextRange(it.range.first, it.range.last + 1)) }

  private class Token(override val containingFile: PsiFile, override val textRange: TextRange) : PsiElement
}

class PsiManager(private val project: Project) {
  private val files = ConcurrentHashMap<VirtualFile, PsiFile>()
  /**
   * Text is read once and never reloaded.
   */
  fun findFile(file: VirtualFile): PsiFile? = files.computeIfAbsent(file) { PsiFile(project, it, Document(File(it.path).readText())) }
  internal fun fileOf(document: Document) = files.values.firstOrNull { it.fileDocument === document }
  companion object { fun getInstance(project: Project): PsiManager = project.getService(PsiManager::class.java) }
}

/** Documents are never edited here, so they are always committed. */
class PsiDocumentManager {
  fun performLaterWhenAllCommitted(runnable: Runnable) = runnable.run()
  companion object { fun getInstance(project: Project): PsiDocumentManager = project.getService(PsiDocumentManager::class.java) }
}
