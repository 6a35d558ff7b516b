// IDE host stand-in.
package com.intellij.ui

import java.awt.Color

/** This host draws the light theme. */
class JBColor(regular: Color, dark: Color) : Color(regular.rgb, true)
