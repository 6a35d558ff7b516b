// IDE host stand-in.
package com.intellij.openapi.vfs

import java.io.File
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

/** A file on disk, by its canonical path. */
class VirtualFile internal constructor(val path: String) {
  val canonicalPath: String? get() = path
  val name: String get() = File(path).name
  fun toNioPath(): Path = Path.of(path)
}

object LocalFileSystem {
  private val files = ConcurrentHashMap<String, VirtualFile>()
  fun getInstance() = this
  /**
   * Directories give null here; IntelliJ finds them too.
   */
  fun findFileByPath(path: String) = File(path).takeIf { it.isFile }?.let { files.computeIfAbsent(it.canonicalPath, ::VirtualFile) }
}
