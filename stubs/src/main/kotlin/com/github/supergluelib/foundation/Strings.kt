/* Stand-in of SuperglueLib's string helpers (not served). */
package com.github.supergluelib.foundation

fun String.remove(text: String): String = replace(text, "")
