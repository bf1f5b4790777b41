package json

import com.google.gson.Gson

/**
 * Turns objects into JSON text and back, for values passed between screens as strings.
 */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    /** Null for null text. */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = json?.let { gson.fromJson(it, type) }

    /** Null for null text. */
    @JvmStatic
    fun <T> fromJson(json: String?, type: TypeReference<T>): T? = json?.let { gson.fromJson<T>(it, type.type) }
}
