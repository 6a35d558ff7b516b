// IDE host stand-in.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import com.intellij.ui.content.ContentManager
import java.util.concurrent.ConcurrentHashMap

class ToolWindow(val id: String) {
  val contentManager = ContentManager()
}

/** The tool windows of a project, each made when first asked for. */
class ToolWindowManager {
  private val windows = ConcurrentHashMap<String, ToolWindow>()
  fun getToolWindow(id: String): ToolWindow? = windows.computeIfAbsent(id, ::ToolWindow)
  companion object { fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java) }
}
