// IDE host stand-in.
package com.intellij.codeInspection.util

annotation class InspectionMessage
