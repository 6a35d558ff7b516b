// IDE host stand-in.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager
import java.util.concurrent.CopyOnWriteArrayList

class Project internal constructor(val name: String) : ComponentManager()

object ProjectManager {
  private val projects = CopyOnWriteArrayList<Project>()
  val openProjects: Array<Project> get() = projects.toTypedArray()
  fun getInstance() = this
  /**
   * Loads nothing from disk, unlike IntelliJ.
   */
  fun loadAndOpenProject(name: String) = Project(name).also { projects += it }
}

interface DumbAware
