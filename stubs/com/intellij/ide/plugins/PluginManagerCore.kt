// IDE host stand-in.
// The host's own part: it reads every META-INF/plugin.xml on the classpath.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import org.w3c.dom.Element
import java.util.concurrent.ConcurrentHashMap
import javax.xml.parsers.DocumentBuilderFactory

object PluginManagerCore {
  private val disabled = ConcurrentHashMap.newKeySet<PluginId>()
  private val instances = ConcurrentHashMap<String, Any>()
  private val descriptors = javaClass.classLoader.getResources("META-INF/plugin.xml").toList()
    .map { url -> url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement } }

  /** Each tag under <extensions>, by its qualified name. */
  internal val extensionTags = descriptors.flatMap { it.children("extensions") }
    .flatMap { extensions -> extensions.children().map { "${extensions.getAttribute("defaultExtensionNs")}.${it.tagName}" to it } }

  fun isDisabled(id: PluginId) = id in disabled
  /**
   * Only marks the id in memory; the platform also saves the disabled state.
   */
  fun disablePlugin(id: PluginId) = disabled.add(id)
  fun enablePlugin(id: PluginId) = disabled.remove(id)

  /**
   * Returns extensions of disabled plugins too, whereas the platform doesn't load a disabled
   * plugin's extensions.
   */
  internal fun extensions(name: String) = extensionTags.filter { it.first == name }.map { instance(it.second.getAttribute("implementation")) }

  internal fun <T> applicationListeners(topic: Class<T>) = descriptors.flatMap { it.children("applicationListeners") }
    .flatMap { it.children("listener") }.filter { it.getAttribute("topic") == topic.name }.map { topic.cast(instance(it.getAttribute("class"))) }

  private fun instance(className: String) = instances.computeIfAbsent(className) { Class.forName(it).getDeclaredConstructor().newInstance() }

  private fun Element.children(tagName: String? = null) =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { tagName == null || it.tagName == tagName }
}
