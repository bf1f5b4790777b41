package com.weldaza.fma.core.data.remote.model

/**
 * One page of results and how many there are in all.
 */
data class PagedResponse<T>(
    val resultCount: Int,
    val results: List<T>,
)
