package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The backend's data, in memory: the seed's collections, changed by the routes as requests come.
 */
class Store(private val data: JsonObject) {
    private var nextId = 900000L

    @Synchronized
    fun collection(name: String): JsonArray =
        data.getAsJsonArray(name) ?: JsonArray().also { data.add(name, it) }

    /** A single object of the seed (e.g. "studio"). */
    @Synchronized
    fun item(name: String): JsonObject? = data.getAsJsonObject(name)

    @Synchronized
    fun find(collection: String, field: String, value: String): JsonObject? =
        collection(collection).map { it.asJsonObject }.firstOrNull { it.get(field)?.asString == value }

    @Synchronized
    fun newId(): String = (nextId++).toString()

    fun <T> write(block: Store.() -> T): T = synchronized(this) { block() }
}
