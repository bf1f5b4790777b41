package com.weldaza.fma.core.data.cache.mapper.converters

/** Reads lists kept as one comma-separated string, e.g. "20,21". */
class StringListTypeConverter {

    /** The whole numbers of the list; blanks and other entries are left out. */
    fun toIntList(value: String): List<Int> = value.split(',').mapNotNull { it.trim().toIntOrNull() }
}
