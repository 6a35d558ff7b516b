/*
 * Gives the plug-in a coroutine scope per application and per project, which the container passes
 * into the service's constructor.
 */
package com.intellij.dfa.analysis.ui

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope of the plug-in's background work.
 */
@Service(Service.Level.APP, Service.Level.PROJECT)
internal class SecurityAnalysisScope(val scope: CoroutineScope)

fun Project.getSecurityAnalysisProjectScope(): CoroutineScope = service<SecurityAnalysisScope>().scope
