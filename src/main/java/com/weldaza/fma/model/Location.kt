package com.weldaza.fma.model

/**
 * A studio location, known by its numeric id.
 */
data class Location(val id: Int? = null)
