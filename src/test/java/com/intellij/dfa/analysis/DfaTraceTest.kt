/*
 * Tests the trace UI against a temporary three-line Main.kt, "val a = source()", "val b = copy(a)"
 * and "sink(b)". Each step is found by searching that text for a word, so "source", "copy" and
 * "sink" start at offsets 8, 25 and 33. SqlDescriptions answers "sql" with a label, a description
 * of step 0 and a trace description. WebDescriptions accepts "sql" and "xss", labels them "XSS"
 * and delegates the rest to DefaultProblemDescriptionProvider. The cases cover problem placement,
 * the show-trace fix, provider choice, hints, preview, export and the tab setting.
 */
package com.intellij.dfa.analysis

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.daemon.impl.HintRenderer
import com.intellij.codeInspection.ProblemHighlightType.GENERIC_ERROR_OR_WARNING
import com.intellij.dfa.analysis.example.settle
import com.intellij.dfa.analysis.rml.intellij.getRange
import com.intellij.dfa.analysis.rml.ir.IrLocation
import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.dfa.analysis.ui.*
import com.intellij.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.dfa.analysis.ui.inspection.descriptors.*
import com.intellij.dfa.analysis.ui.inspection.presentation.*
import com.intellij.dfa.analysis.ui.securityAnalysis.*
import com.intellij.dfa.analysis.ui.securityAnalysis.listeners.SECURITY_ANALYSIS_TAB_SETTING
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.*
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiManager
import java.awt.Font
import java.nio.file.Files
import javax.swing.*
import kotlin.test.*

class SqlDescriptions : DfaProblemDescriptionProvider {
  override fun accept(problemRule: String?) = problemRule == "sql"
  override fun provideProblemLabel(problemID: String?) = "SQL injection"
  override fun provideStepDescriptions(project: Project, trace: DfaTrace) = mapOf(0 to "input")
  override fun provideTraceDescription(project: Project, problemID: String?) = "Input reaches a query"
}

// Registered after SqlDescriptions, so it is not chosen for "sql".
class WebDescriptions : DfaProblemDescriptionProvider by DefaultProblemDescriptionProvider {
  override fun accept(problemRule: String?) = problemRule == "sql" || problemRule == "xss"
  override fun provideProblemLabel(problemID: String?) = "XSS"
}

class DfaTraceTest {
  private val project = ProjectManager.getInstance().loadAndOpenProject("test")
  /**
   * Each test instance writes a fresh file in its own temporary directory.
   */
  private val path = Files.createTempDirectory("dfa").resolve("Main.kt").also { Files.writeString(it, "val a = source()\nval b = copy(a)\nsink(b)\n") }.toString()
  private val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path)!!)!!

  private fun tabs(project: Project) = ToolWindowManager.getInstance(project).getToolWindow(PROBLEMS_TOOL_WINDOW_ID)!!.contentManager
  private fun step(word: String) = file.fileDocument.text.indexOf(word).let { IrLocation(path, it, it + word.length) }
  private fun trace(vararg steps: IrLocation) = DfaTrace(steps.toList(), "sql")
  /**
   * Setting the index fires the panel's listener, so the step is highlighted and previewed before
   * this returns.
   */
  private fun select(trace: DfaTrace, step: Int) = DfaTracePanel(project, listOf(trace)).also { it.stepLists[0].selectedIndex = step }

  @Test
  fun descriptorsPlaceTheProblem() {
    val copy = file.findElementAt(step("copy").startOffset)!!
    val traces = listOf(trace(step("source")))
    val onCopy = createDfaTraceProblemDescriptor(traces, copy, "m", GENERIC_ERROR_OR_WARNING) as DfaTraceProblemDescriptor
    // "copy" is on line index 1, counting from 0. A descriptor made without fixes still has an
    // empty fixes array.
    assertEquals(listOf(1, copy.textRange, 0), listOf(onCopy.lineNumber, onCopy.rangeInElement, onCopy.fixes!!.size))
    val fix = ShowDfaTraceInProblemsWindow(1, "sql")
    // On the whole file with the range of "sink", the line comes from the range start, 0 + 33,
    // which is line index 2.
    val onSink = createDfaTraceProblemDescriptor(traces, file, step("sink").getRange(), "m", arrayOf(fix), GENERIC_ERROR_OR_WARNING) as DfaTraceProblemDescriptor
    // Moving the descriptor to "copy" keeps its traces and fix but takes line and range from the
    // new element.
    val moved = createDfaTraceProblemDescriptor(onSink, copy)
    assertEquals(listOf(2, traces, copy.textRange, 1, fix), listOf(onSink.lineNumber, moved.traces, moved.rangeInElement, moved.lineNumber, moved.fixes!!.single()))
  }

  @Test
  fun fixShowsTraceInProblemsWindow() {
    // Fix number 1 leaves the number out of the family name but keeps the trailing space; number 2
    // appends it.
    assertEquals("Show SQL injection trace ", ShowDfaTraceInProblemsWindow(1, "sql").getFamilyName())
    val fix = ShowDfaTraceInProblemsWindow(2, "sql")
    assertEquals("Show SQL injection trace 2", fix.getFamilyName())
    val copy = file.findElementAt(step("copy").startOffset)!!
    fix.applyFix(project, createDfaTraceProblemDescriptor(listOf(trace(step("copy"))), copy, "m", arrayOf(fix), GENERIC_ERROR_OR_WARNING))
    project.getSecurityAnalysisProjectScope().settle()
    val tab = tabs(project).selectedContent!!
    // The title is label, fix number, file name and 1-based line:column of the element. "copy" at
    // offset 25 is 8 past the line start at 17, so 2:9.
    assertEquals("SQL injection 2 Main.kt:2:9", tab.displayName)
    assertIs<DfaTracePanel>(tab.component)
  }

  @Test
  fun firstAcceptingProviderDescribesTrace() {
    // "other" is accepted by neither test provider and comes back as its own label.
    assertEquals(listOf("SQL injection", "XSS", "other"), listOf("sql", "xss", "other").map { DfaProblemDescriptionProvider.provideProblemLabel(it) })
    val panel = DfaTracePanel(project, listOf(trace(step("source"), step("sink")), DfaTrace(listOf(step("sink")), "other")))
    // Each trace gets its own list. Only step 0 of the "sql" trace has a description, and with no
    // class the name falls back to the file's "Main".
    assertEquals(listOf("1/2  Main  input", "2/2  Main", "1/1  Main"), panel.stepLists.flatMap { l -> List(l.model.size) { l.model.getElementAt(it) } })
    // Component 0 is the scroll pane of the step column; its first child is the first trace's
    // label.
    val steps = (panel.getComponent(0) as JScrollPane).viewport.view as JPanel
    assertEquals("Input reaches a query", (steps.getComponent(0) as JLabel).text)
  }

  @Test
  fun selectedStepShowsNumberedHints() {
    val editor = EditorFactory.getInstance().createViewer(file.fileDocument, project)
    val trace = trace(step("source"), step("copy"), step("sink"))
    fun hints() = editor.inlayModel.getInlineElementsInRange(0, 100).map {
      val hint = it.renderer as HintRenderer
      "${hint.text}@${it.offset}" + if (hint.getTextAttributes(editor)!!.fontType == Font.BOLD) "*" else ""
    }
    select(trace, 0)
    // Hints sit at the step starts 8, 25 and 33, and the selected one is bold.
    assertEquals(listOf("1/3@8*", "2/3@25", "3/3@33"), hints())
    select(trace, 2)
    // The hints are sorted before comparing, so the check covers which hints exist and which one
    // is bold, not their order.
    assertEquals(listOf("1/3@8", "2/3@25", "3/3@33*"), hints().sorted())
    val plugins = listOf(SecurityAnalysisPlugin.pluginID, OpenGrepPlugin.pluginID)
    plugins.forEach { PluginManagerCore.disablePlugin(it) }
    DaemonCodeAnalyzer.getInstance(project).restart()
    plugins.forEach { PluginManagerCore.enablePlugin(it) }
    // No restart has run since the plug-ins were enabled again, so the empty list comes from the
    // restart made while both were disabled.
    assertEquals(emptyList(), hints())
  }

  @Test
  fun previewHighlightsStepsOfSelectedFile() {
    // "a = sou" partly overlaps the selected "source" and is dropped.
    val preview = select(trace(IrLocation(path, 4, 11), step("source"), step("sink")), 1).previewEditor!!
    // Maps each highlighter's range to the background its key has in the preview's colour scheme.
    val highlights = preview.markupModel.allHighlighters.associate { it.textRange to preview.colorsScheme.getAttributes(it.textAttributesKey!!)!!.backgroundColor }
    assertEquals(listOf(step("source").getRange(), step("sink").getRange()), highlights.keys.toList())
    // The selected step and the other steps get different backgrounds.
    assertNotEquals(highlights.values.first(), highlights.values.last())
    // The preview caret is at the selected step's start, offset 8.
    assertEquals(8, preview.caretModel.offset)
  }

  @Test
  fun exportNumbersRestorableSteps() {
    // This path has no file, so the location can't be restored.
    val gone = IrLocation("$path.gone", 0, 1)
    val trace = trace(step("source"), gone, step("copy"), gone)
    assertEquals("source", trace.getFirst(project)!!.first.text)
    // With null, the target is the last step that can be restored, "copy"; the trailing missing
    // step is skipped.
    assertEquals("copy", trace.computeTarget(null, project)!!.text)
    assertEquals("sink", trace(step("sink")).getLast(project)!!.first.text)
    // The export numbers only the restorable steps, 1 and 2. Its "after" and "before" lists point
    // at these numbers, and its lines count from 1.
    assertEquals("1. Main Main.kt:1 'source' after [] before [2]\n2. Main Main.kt:2 'copy' after [1] before []", DfaTraceExporter(project).export(trace))
  }

  @Test
  fun advancedSettingTogglesSecurityAnalysisTab() {
    // The second project checks that the setting reaches each open project.
    val other = ProjectManager.getInstance().loadAndOpenProject("other")
    fun tabs() = listOf(project, other).map { tabs(it).findContent("Security Analysis") != null }
    // Each change waits for the application scope before the tabs are checked.
    fun set(id: String, value: Boolean) = AdvancedSettings.setBoolean(id, value).also { service<SecurityAnalysisScope>().scope.settle() }
    set(SECURITY_ANALYSIS_TAB_SETTING, true)
    assertEquals(listOf(true, true), tabs())
    set("other.setting", true)
    assertEquals(listOf(true, true), tabs())
    set(SECURITY_ANALYSIS_TAB_SETTING, false)
    assertEquals(listOf(false, false), tabs())
  }
}
