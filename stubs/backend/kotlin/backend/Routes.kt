package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/** A request as a route sees it. */
class Call(
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
) {
    fun json(): JsonObject = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject

    /** Form fields of an application/x-www-form-urlencoded body. */
    fun form(): Map<String, String> = parseQuery(body)

    fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value
}

class Reply(val status: Int, val body: String, val contentType: String = "application/json") {
    companion object {
        private val gson = Gson()

        fun json(value: Any?, status: Int = 200) =
            Reply(status, if (value is JsonElement) value.toString() else gson.toJson(value))

        fun error(status: Int, message: String) =
            json(JsonObject().apply { addProperty("message", message) }, status)

        fun empty(status: Int = 204) = Reply(status, "")
    }
}

/** Routes by method and path pattern; "{name}" in a pattern matches one path segment. */
class Routes {
    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (Call) -> Reply)

    private val routes = mutableListOf<Route>()

    fun get(pattern: String, handler: (Call) -> Reply) = add("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Reply) = add("POST", pattern, handler)
    fun put(pattern: String, handler: (Call) -> Reply) = add("PUT", pattern, handler)
    fun patch(pattern: String, handler: (Call) -> Reply) = add("PATCH", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Reply) = add("DELETE", pattern, handler)

    private fun add(method: String, pattern: String, handler: (Call) -> Reply) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("/?" + pattern.trim('/').split('/').joinToString("/") { segment ->
            if (segment.startsWith("{")) "([^/]+)" else Regex.escape(segment)
        } + "/?")
        routes += Route(method, regex, names, handler)
    }

    fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.pattern.matches(path) }
            if (route == null) {
                Reply.error(404, "No stand-in route for ${exchange.requestMethod} $path")
            } else {
                val values = route.pattern.matchEntire(path)!!.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
                route.handler(
                    Call(
                        method = exchange.requestMethod,
                        path = path,
                        pathParams = route.names.zip(values).toMap(),
                        query = parseQuery(exchange.requestURI.rawQuery),
                        headers = exchange.requestHeaders.mapValues { it.value.firstOrNull().orEmpty() },
                        body = exchange.requestBody.readBytes().toString(Charsets.UTF_8),
                    )
                )
            }
        } catch (e: Exception) {
            Reply.error(500, e.toString())
        }
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "${reply.contentType}; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }
}

internal fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&')
    .filter { it.isNotBlank() }
    .associate { part ->
        val key = part.substringBefore('=')
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(part.substringAfter('=', ""), "UTF-8")
    }
