// IDE host stand-in.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

annotation class Service(vararg val value: Level) {
  enum class Level { APP, PROJECT }
}

/** Makes each service on first request; a constructor may take the container and a coroutine scope. */
open class ComponentManager {
  private val services = HashMap<Class<*>, Any>()
  private val scope = CoroutineScope(SupervisorJob())

  /**
   * Builds any class asked for, registered or not; the platform serves only declared services.
   */
  fun <T : Any> getService(serviceClass: Class<T>): T = synchronized(services) {
    serviceClass.cast(services[serviceClass] ?: serviceClass.declaredConstructors.single().let { constructor ->
      constructor.isAccessible = true
      constructor.newInstance(*constructor.parameterTypes.map { if (it == CoroutineScope::class.java) scope else this }.toTypedArray())
    }.also { services[serviceClass] = it })
  }
}

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> Project.service(): T = getService(T::class.java)
