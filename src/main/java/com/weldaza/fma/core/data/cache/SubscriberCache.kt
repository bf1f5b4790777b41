package com.weldaza.fma.core.data.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * The sites the signed-in user is a client of, as last loaded, kept in memory by id; emptied when the user signs out.
 */
class SubscriberCache {
    private val rows = ConcurrentHashMap<String, Any>()

    fun deleteAll() = rows.clear()
}
