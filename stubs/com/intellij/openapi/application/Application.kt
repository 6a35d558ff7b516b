// IDE host stand-in.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class Application internal constructor() : ComponentManager()

object ApplicationManager {
  private val application = Application()
  fun getApplication() = application
}

/** The UI thread: Swing's event dispatch thread. */
val Dispatchers.EDT: CoroutineContext get() = Main
