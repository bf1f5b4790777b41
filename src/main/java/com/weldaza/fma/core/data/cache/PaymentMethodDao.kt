package com.weldaza.fma.core.data.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * The payment methods saved at the chosen location, as last loaded, kept in memory by id; emptied when the user signs out.
 */
class PaymentMethodDao {
    private val rows = ConcurrentHashMap<String, Any>()

    operator fun get(id: String): Any? = rows[id]

    operator fun set(id: String, row: Any) {
        rows[id] = row
    }

    fun deleteAll() = rows.clear()
}
