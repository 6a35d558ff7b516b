/*
 * Runs the trace UI from the command line. It builds a DfaTrace over FILE from the step arguments
 * and raises a problem on the element of the last step. It applies the show-trace fix, then
 * selects each step in the panel now shown in the Problems tool window and prints the editor
 * hints, preview highlights and preview caret. Last it exports the trace and toggles the tab
 * setting. settle blocks until the child jobs of a scope's job finish, so each read of the tool
 * window comes after the scope work started just before it. The viewer is created first because
 * the daemon draws hints only into editors already open when it restarts.
 */
package com.intellij.dfa.analysis.example

import com.intellij.codeInsight.daemon.impl.HintRenderer
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.dfa.analysis.rml.ir.IrLocation
import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.dfa.analysis.ui.SecurityAnalysisScope
import com.intellij.dfa.analysis.ui.getSecurityAnalysisProjectScope
import com.intellij.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.dfa.analysis.ui.inspection.descriptors.createDfaTraceProblemDescriptor
import com.intellij.dfa.analysis.ui.inspection.presentation.*
import com.intellij.dfa.analysis.ui.securityAnalysis.listeners.SECURITY_ANALYSIS_TAB_SETTING
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiManager
import kotlinx.coroutines.*
import java.awt.Font
import java.io.File
import kotlin.system.exitProcess

// Waits for the work launched in this scope.
fun CoroutineScope.settle() = coroutineContext.job.let { runBlocking { it.children.toList().joinAll() } }

// Opens FILE in an editor, reports a problem on the last of the STEPS (START-END offsets), shows
// its trace and prints what each selected step shows.
fun main(args: Array<String>) {
    val path = File(args[0]).canonicalPath
    // Each step argument is split on '-' and only its first two parts are used, so "8-14" covers
    // offsets 8 to 14 of FILE; an argument with no '-' throws.
    val trace = DfaTrace(args.drop(1).map { it.split("-").let { (s, e) -> IrLocation(path, s.toInt(), e.toInt()) } }, "taint")
    val project = ProjectManager.getInstance().loadAndOpenProject("example")
    val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path)!!)!!
    val editor = EditorFactory.getInstance().createViewer(file.fileDocument, project)
    val problems = ToolWindowManager.getInstance(project).getToolWindow(PROBLEMS_TOOL_WINDOW_ID)!!.contentManager
    fun line(offset: Int) = "line ${file.fileDocument.getLineNumber(offset) + 1}"

    val fix = ShowDfaTraceInProblemsWindow(1, "taint")
    val element = trace.getLast(project)!!.first
    val problem = createDfaTraceProblemDescriptor(listOf(trace), element, "Tainted", arrayOf(fix), ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
    println("Problem at ${line(element.textRange.startOffset)}, fix: ${fix.getFamilyName()}")
    fix.applyFix(project, problem)
    project.getSecurityAnalysisProjectScope().settle()
    println("Problems tab: ${problems.selectedContent!!.displayName}")
    val panel = problems.selectedContent!!.component as DfaTracePanel

    for (step in trace.locations.indices) {
        // Setting the index fires the list's selection listener, which publishes the step and
        // restarts the daemon. In this host the passes run before the call returns, so the hints
        // and preview read below already show this step.
        panel.stepLists[0].selectedIndex = step
        println("Step ${panel.stepLists[0].selectedValue}")
        for (inlay in editor.inlayModel.getInlineElementsInRange(0, file.fileDocument.textLength)) {
            val hint = inlay.renderer as HintRenderer
            // The selected step's hint is bold; null attributes count as not bold.
            println("  editor hint ${hint.text} at ${line(inlay.offset)}${if (hint.getTextAttributes(editor)?.fontType == Font.BOLD) ", bold" else ""}")
        }
        val preview = panel.previewEditor!!
        preview.markupModel.allHighlighters.forEach { println("  preview ${it.textAttributesKey?.externalName} at ${line(it.startOffset)}") }
        println("  preview caret at ${line(preview.caretModel.offset)}")
    }
    println("Export:\n" + DfaTraceExporter(project).export(trace))

    for (on in listOf(true, false)) {
        AdvancedSettings.setBoolean(SECURITY_ANALYSIS_TAB_SETTING, on)
        // This is the application-level scope, not the project scope settled after the fix.
        service<SecurityAnalysisScope>().scope.settle()
        println("Setting $on, tabs: ${problems.contents.map { it.displayName }}")
    }
    exitProcess(0)
}
