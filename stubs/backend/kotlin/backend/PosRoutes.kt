package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

/**
 * Contracts: the client's signature for a contract package in the sales cart (a JPEG, kept on
 * the package). Their FTC audit: the presigned URL an upload of a contract's screenshots goes to
 * (a URL on this server standing in for the storage bucket), the zip PUT there, and the
 * confirmation that ties the upload to the order. Volley calls must carry a bearer token; the
 * presigned URL needs none, as a real one carries its signature in itself.
 */
object PosRoutes : RouteSet {
    private const val CONTRACTS = "clients/v1/subscribers/{subscriberId}/contracts/{contractId}/confirmation"
    private const val BUCKET = "ftc-bucket"

    override fun register(routes: Routes, store: Store) {
        routes.post("sales/sites/{siteId}/consumers/{userId}/cart/packages/{packageId}/signature") { call ->
            authorized(call) {
                val key = "${call.pathParams["siteId"]}/${call.pathParams["userId"]}"
                val cartPackage = store.collection("salesCarts").map { it.asJsonObject }
                    .firstOrNull { it["key"].asString == key }
                    ?.getAsJsonArray("packages")?.map { it.asJsonObject }
                    ?.firstOrNull { it["id"].asString == call.pathParams["packageId"] }
                    ?: return@authorized Reply.json(JsonObject().apply { addProperty("ErrorCode", 404); addProperty("Message", "No such package in the cart") }, 404)
                val body = call.json()
                val image = runCatching { Base64.getDecoder().decode(body["image"].asString) }.getOrNull()
                if (body["contentType"]?.asString != "image/jpeg" || image == null || image.size < 2 ||
                    image[0] != 0xFF.toByte() || image[1] != 0xD8.toByte()
                ) {
                    return@authorized Reply.json(JsonObject().apply { addProperty("ErrorCode", 400); addProperty("Message", "The signature is not a JPEG image") }, 400)
                }
                store.write { cartPackage.addProperty("signatureBytes", image.size) }
                Reply.empty()
            }
        }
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
