package com.weldaza.fma.feature.common.text

import android.text.Editable

/** Removes leading and trailing whitespace from the text where it stands (e.g. in a field). */
fun Editable.trimInPlace() {
    val end = length - indexOfLast { !it.isWhitespace() } - 1
    if (end > 0) delete(length - end, length)
    val start = indexOfFirst { !it.isWhitespace() }.let { if (it < 0) length else it }
    if (start > 0) delete(0, start)
}
