package com.weldaza.fma.util

/**
 * The value of the first "key=value" entry with this key, or null when there is none.
 */
fun List<String>.findParam(key: String): String? =
    firstOrNull { it.substringBefore('=') == key }?.substringAfter('=', "")
