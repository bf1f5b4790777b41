package com.weldaza.fma.core.data.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * The signed-in user's memberships (subscriber client profiles) as last loaded, kept in memory by id; emptied when the user signs out.
 */
class MembershipCache {
    private val rows = ConcurrentHashMap<String, Any>()

    operator fun get(id: String): Any? = rows[id]

    operator fun set(id: String, row: Any) {
        rows[id] = row
    }

    fun deleteAll() = rows.clear()
}
