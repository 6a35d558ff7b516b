package com.intellij.dfa.analysis.ui.inspection.presentation

import com.intellij.dfa.analysis.rml.intellij.restoreElement
import com.intellij.dfa.analysis.rml.ir.IrLocation
import com.intellij.dfa.analysis.rml.taint.traces.DfaTrace
import com.intellij.dfa.analysis.rml.taint.traces.getFqn
import com.intellij.dfa.analysis.ui.inspection.presentation.DfaTraceExporter.Marker
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

val LOG: Logger = Logger.getInstance(DfaTraceExporter::class.java.name)

private fun locToElement(trace: DfaTrace, project: Project): Map<IrLocation, PsiElement?> =
  trace.locations.associateWith { loc -> restoreElement(loc, project) }

fun DfaTrace.getFirst(project: Project): Pair<PsiElement, String>? =
  locations.firstOrNull()?.let { loc -> restoreElement(loc, project)?.let { it to loc.getFqn() } }

fun DfaTrace.getLast(project: Project): Pair<PsiElement, String>? =
  locations.distinct().lastOrNull()?.let { loc -> restoreElement(loc, project)?.let { it to loc.getFqn() } }

fun DfaTrace.getElementByLocation(location: IrLocation, project: Project): PsiElement? {
  // Restores every location of the trace, not only the requested one.
  return locToElement(this, project)[location]
}

// Picks the last trace location that can be restored and, if a file is given, lies in that file
fun DfaTrace.computeTarget(file: PsiFile?, project: Project): PsiElement? {
  return locations.reversed()
    .asSequence()
    .mapNotNull { loc ->
      restoreElement(loc, project)
    }
    .firstOrNull { file == null || it.containingFile == file }
    .also {
      // Also logged when no restored location lies in the file.
      if (it == null) LOG.warn("Reconstructed trace is empty for file: ${file?.name}")
    }
}

// Links neighbouring markers in order as successors and predecessors of each other
private fun sortAndBind(markers: Collection<Marker>): List<Marker> {
  val sorted = markers.sortByOrder()
  sorted.zipWithNext().forEach {
    // Orders 1, 2, 3 give 1 → 2 and 2 → 3 as successor links, with the reverse as predecessor
    // links.
    it.first.mySuccessors += it.second.myOrder
    it.second.myPredecessors += it.first.myOrder
  }
  return sorted
}

internal fun DfaTrace.toMarkerElementMap(project: Project): Map<Marker, PsiElement> {
  // Unrestorable locations are dropped before numbering, so orders run 1..n over restored ones.
  return locations.mapNotNull { getElementByLocation(it, project)?.to(it.getFqn()) }
    .mapIndexed { idx, (elem, desc) -> Marker(elem, idx + 1, desc) to elem }.toMap().also {
      // Called for its effect on the markers. The sorted list is discarded.
      sortAndBind(it.keys)
    }
}

/**
 * Writes the restorable locations of a trace as numbered markers, one line each: order, qualified
 * name, place, element text and the orders of the neighbouring markers.
 */
class DfaTraceExporter(private val project: Project) {
  // Compared by identity: its links are set after it has become a map key.
  class Marker(val element: PsiElement, val myOrder: Int, val description: String) {
    val mySuccessors: MutableList<Int> = mutableListOf()
    val myPredecessors: MutableList<Int> = mutableListOf()
  }

  fun export(trace: DfaTrace): String = trace.toMarkerElementMap(project).keys.sortByOrder().joinToString("\n") {
    val file = it.element.containingFile
    val line = file.fileDocument.getLineNumber(it.element.textRange.startOffset) + 1
    "${it.myOrder}. ${it.description} ${file.name}:$line '${it.element.text}' after ${it.myPredecessors} before ${it.mySuccessors}"
  }
}

internal fun Collection<Marker>.sortByOrder(): List<Marker> = sortedBy { it.myOrder }
