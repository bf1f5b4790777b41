package app.serialization

import com.google.gson.Gson

/**
 * Writes request models as the JSON bodies the services read.
 */
object ModelSerializer {
    private val gson = Gson()

    @JvmStatic
    fun serialize(model: Any?): String = gson.toJson(model)
}
