package norsator

import com.android.volley.VolleyError
import com.galrelor.android.api.sales.model.MBApiErrorResponse
import com.galrelor.domain.apiModels.ErrorCodeResponse
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Reads the body of a failed Volley request as one of the services' error bodies. */
object VolleyErrorParser {

    /** Null when the body has neither an ErrorCode nor a Message. */
    @JvmStatic
    fun parseErrorCodeResponse(error: VolleyError): ErrorCodeResponse? = body(error)
        ?.takeIf { it.has("ErrorCode") || it.has("Message") }
        ?.let { ErrorCodeResponse(it.text("ErrorCode")?.toIntOrNull() ?: 0, it.text("Message").orEmpty()) }

    /** Null when the body has no detail. */
    @JvmStatic
    fun parseApiErrorResponse(error: VolleyError): MBApiErrorResponse? = body(error)
        ?.takeIf { it.has("detail") }
        ?.let { MBApiErrorResponse(it.text("type"), it.text("title"), it.get("status")?.takeIf { s -> s.isJsonPrimitive }?.asInt, it.text("detail")) }

    private fun body(error: VolleyError): JsonObject? = runCatching {
        val data = error.networkResponse?.data ?: return null
        JsonParser.parseString(String(data, Charsets.UTF_8)) as? JsonObject
    }.getOrNull()

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
