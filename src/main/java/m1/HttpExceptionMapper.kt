package m1

import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.HttpException

/**
 * The error a failed call reports: the "message" of its JSON error body when there is one, else
 * the HTTP status line.
 */
fun mapHttpException(e: HttpException, gson: Gson): Exception {
    val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
    val message = body?.let { runCatching { gson.fromJson(it, JsonObject::class.java)?.get("message")?.asString }.getOrNull() }
    return RuntimeException(message ?: e.message(), e)
}
