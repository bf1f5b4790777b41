package com.weldaza.fma.core.domain

/**
 * One page of results; [totalCount] is the server's total, which can exceed [items].size.
 */
data class PagedResult<T>(val totalCount: Int, val items: List<T>)
