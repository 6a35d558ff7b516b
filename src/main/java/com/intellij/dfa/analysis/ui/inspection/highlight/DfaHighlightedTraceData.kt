/*
 * Holds one highlighted trace for a project: its indexed steps, the selected step and the steps
 * grouped by file path, so per-file highlighting can fetch its own steps. Instances come only from
 * create, which builds the grouping once.
 */
package com.intellij.dfa.analysis.ui.inspection.highlight

import com.intellij.dfa.analysis.rml.ir.IrLocation
import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.nio.file.Paths

class DfaHighlightedTraceData private constructor(
    val project: Project,
    val trace: List<IndexedValue<IrLocation>>,
    val selectedStepIdx: Int,
    val locationByFile: Map<Path, List<IndexedValue<IrLocation>>>,
    val traceSize: Int
) {

    fun getRelevantNodesByFilePath(filePath: Path): List<IndexedValue<IrLocation>> = locationByFile[filePath] ?: emptyList()

    /**
     * Matches on each step's stored index rather than its list position; null when no step has
     * that index.
     */
    val selectedLocation: IrLocation? get() = trace.firstOrNull { it.index == selectedStepIdx }?.value

    companion object {
        fun create(project: Project, locations: List<IndexedValue<IrLocation>>, selectedStepIdx: Int, traceSize: Int?): DfaHighlightedTraceData {
            // Keys are Paths parsed from each filePath string, and groupBy keeps input order
            // within a file.
            val locationByFile = locations.groupBy { Paths.get(it.value.filePath) }

            // An explicit traceSize overrides the count; with null and three locations this is 3.
            val locationsCount = traceSize ?: locations.size

            return DfaHighlightedTraceData(project, locations, selectedStepIdx, locationByFile, locationsCount)
        }
    }
}
