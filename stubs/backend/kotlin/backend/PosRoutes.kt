package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Contracts and their FTC audit: the presigned URL an upload of a contract's screenshots goes to
 * (a URL on this server standing in for the storage bucket), the zip PUT there, and the
 * confirmation that ties the upload to the order. Volley calls must carry a bearer token; the
 * presigned URL needs none, as a real one carries its signature in itself.
 */
object PosRoutes : RouteSet {
    private const val CONTRACTS = "clients/v1/subscribers/{subscriberId}/contracts/{contractId}/confirmation"
    private const val BUCKET = "ftc-bucket"

    override fun register(routes: Routes, store: Store) {
        routes.post("$CONTRACTS/presigned-url") { call ->
            authorized(call) {
                val body = call.json()
                val recordId = store.newId()
                val upload = JsonObject().apply {
                    addProperty("recordId", recordId)
                    addProperty("subscriberId", call.pathParams.getValue("subscriberId"))
                    addProperty("contractId", call.pathParams.getValue("contractId"))
                    add("mbUserId", body["mbUserId"])
                    add("metadata", body["metadata"])
                    addProperty("uploaded", false)
                    addProperty("confirmed", false)
                }
                store.write { collection("ftcUploads").add(upload) }
                val host = "http://" + call.header("Host")
                Reply.json(JsonObject().apply {
                    addProperty("recordId", recordId)
                    addProperty("presignedUrl", "$host/$BUCKET/$recordId")
                    addProperty("responseStatus", true)
                })
            }
        }
        routes.put("$BUCKET/{recordId}") { call ->
            val upload = store.find("ftcUploads", "recordId", call.pathParams.getValue("recordId"))
                ?: return@put Reply.error(403, "No such presigned URL")
            if (!call.header("Content-Type").orEmpty().startsWith("application/zip") || !call.body.startsWith("PK")) {
                return@put Reply.error(400, "Not a zip archive")
            }
            // The entry names stand in the archive's local headers in plain text.
            val entries = JsonArray()
            Regex("image_\\d+\\.jpeg").findAll(call.body).map { it.value }.distinct().sorted().forEach { entries.add(it) }
            store.write {
                upload.addProperty("uploaded", true)
                upload.add("entries", entries)
            }
            Reply.empty(200)
        }
        routes.put("$CONTRACTS/metadata") { call ->
            authorized(call) {
                val body = call.json()
                val upload = store.find("ftcUploads", "recordId", body["recordId"]?.asString.orEmpty())
                    ?.takeIf { it["contractId"].asString == call.pathParams.getValue("contractId") }
                    ?: return@authorized Reply.error(404, "No such upload for this contract")
                if (!upload["uploaded"].asBoolean) return@authorized Reply.error(409, "Nothing was uploaded for this record")
                store.write {
                    upload.addProperty("confirmed", true)
                    upload.add("orderId", body["orderId"])
                    upload.add("uploadSuccessful", body["uploadSuccessful"])
                }
                Reply.json(JsonObject().apply {
                    add("recordId", upload["recordId"])
                    addProperty("responseStatus", true)
                })
            }
        }
    }

    private fun authorized(call: Call, block: () -> Reply): Reply =
        if (call.header("Authorization")?.startsWith("Bearer ") != true) Reply.error(401, "Sign in first") else block()
}
