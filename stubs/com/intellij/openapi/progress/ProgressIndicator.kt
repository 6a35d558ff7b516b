// IDE host stand-in.
package com.intellij.openapi.progress

interface ProgressIndicator
