package com.weldaza.fma.util

object StringUtils2 {

    /** True for null and for "". */
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
