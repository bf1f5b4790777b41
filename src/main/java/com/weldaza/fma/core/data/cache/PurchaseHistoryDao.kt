package com.weldaza.fma.core.data.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * The client's purchase history as last loaded, kept in memory by id; emptied when the user signs out.
 */
class PurchaseHistoryDao {
    private val rows = ConcurrentHashMap<String, Any>()

    fun deleteAll() = rows.clear()
}
