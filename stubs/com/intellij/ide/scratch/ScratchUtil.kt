// IDE host stand-in.
package com.intellij.ide.scratch

import com.intellij.openapi.vfs.VirtualFile

object ScratchUtil {
  /** This host keeps no scratch files. */
  fun isScratch(file: VirtualFile) = false
}
