package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

/**
 * POS checkout's catalog: feeds of pricing options and contract packages (an OData search, or
 * the options that pay for an appointment, class or enrollment), paged; contract packages put in
 * the sales cart; the studio's sales regions and the client's record at a site.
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
        registerCatalogFeeds(routes, store)
        routes.post("sales/sites/{siteId}/consumers/{userId}/cart/packages/{packageId}/signature") { call ->
            authorized(call) {
                // As in the sales cart, "me" and the signed-in client's id are one cart.
                val cartPackage = CheckoutRoutes.salesCart(store, call)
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

    private fun registerCatalogFeeds(routes: Routes, store: Store) {
        val catalog = "sales/sites/{siteId}/catalog/feed"
        routes.get(catalog) { call ->
            authorized(call) {
                val filter = call.query["\$filter"].orEmpty()
                val rows = JsonArray()
                if (Regex("HasContract eq true").containsMatchIn(filter)) {
                    store.collection("contracts").forEach { rows.add(JsonObject().apply { add("package", catalogPackage(it.asJsonObject)) }) }
                } else {
                    val program = Regex("ServiceCategoryId eq (\\d+)").find(filter)?.groupValues?.get(1)
                    optionsOf(store, program).forEach { rows.add(it) }
                }
                Reply.json(page(newFeed(store, rows), call))
            }
        }
        routes.get("$catalog/{feedId}") { call ->
            authorized(call) {
                val feed = store.find("catalogFeeds", "id", call.pathParams.getValue("feedId"))
                    ?: return@authorized Reply.error(404, "No such catalog feed")
                Reply.json(page(feed, call))
            }
        }
        routes.post("$catalog/appointment") { call ->
            authorized(call) {
                val sessionTypeId = call.json()["sessionTypeId"]?.asString
                val service = store.find("appointmentServices", "id", sessionTypeId.orEmpty())
                    ?: return@authorized Reply.error(404, "No such appointment service")
                Reply.json(reference(newFeed(store, optionsOf(store, service["programId"].asString))))
            }
        }
        routes.post("$catalog/class") { call ->
            authorized(call) {
                val body = call.json()
                val classId = body["classId"].asString
                val program = if (body["type"]?.asString == "Enrollment") {
                    store.find("enrollments", "id", classId)?.get("programId")?.asString ?: "20"
                } else {
                    store.find("classes", "id", classId)?.get("programId")?.asString
                        ?: return@authorized Reply.error(404, "No such class")
                }
                Reply.json(reference(newFeed(store, optionsOf(store, program))))
            }
        }
        routes.post("sales/sites/{siteId}/consumers/{userId}/cart/packages") { call ->
            authorized(call) {
                val body = call.json()
                val catalogPackage = body.getAsJsonObject("catalogPackage")
                    ?: return@authorized Reply.error(400, "No package")
                val contract = store.find("contracts", "id", catalogPackage["id"].asString)
                    ?: return@authorized Reply.error(404, "No such package")
                val key = "${call.pathParams["siteId"]}/${call.pathParams["userId"]}"
                val cartPackage = store.write {
                    val cart = collection("salesCarts").map { it.asJsonObject }.firstOrNull { it["key"].asString == key }
                        ?: JsonObject().apply {
                            addProperty("key", key); addProperty("id", newId()); addProperty("state", "Open")
                            add("items", JsonArray()); add("discounts", JsonArray()); add("payments", JsonArray())
                            collection("salesCarts").add(this)
                        }
                    val packages = cart.getAsJsonArray("packages") ?: JsonArray().also { cart.add("packages", it) }
                    val id = body["id"]?.takeUnless { it.isJsonNull || it.asString.isEmpty() }?.asString
                    val existing = packages.map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
                    (existing ?: JsonObject().apply { addProperty("id", newId()); packages.add(this) }).apply {
                        add("catalogPackage", catalogPackage)
                        add("pricing", ContractPricing.cartPricing(contract))
                        body["contractPaymentMethod"]?.let { add("contractPaymentMethod", it) }
                    }
                }
                Reply.json(cartPackage)
            }
        }
        routes.get("sales/regions") { call ->
            authorized(call) {
                val regions = JsonArray()
                store.collection("locations").map { it.asJsonObject["countryCode"].asString }.distinct().forEach { code ->
                    regions.add(JsonObject().apply { addProperty("code", code); addProperty("name", java.util.Locale("", code).displayCountry) })
                }
                Reply.json(regions)
            }
        }
        routes.get("sales/sites/{siteId}/consumers/{userId}/client") { call ->
            authorized(call) {
                val userId = call.pathParams.getValue("userId")
                val client = store.collection("clients").map { it.asJsonObject }
                    .firstOrNull { userId == "me" || it["userId"].asString == userId }
                    ?: return@authorized Reply.error(404, "No such client")
                Reply.json(JsonObject().apply { add("client", JsonObject().apply { add("uniqueId", client["id"]) }) })
            }
        }
    }

    /** The pricing options of a program (all of them for none), as feed rows. */
    private fun optionsOf(store: Store, program: String?) = JsonArray().apply {
        store.collection("pricingOptions").map { it.asJsonObject }
            .filter { option -> program == null || option.getAsJsonArray("programIds").any { it.asString == program } }
            .forEach { option ->
                add(JsonObject().apply {
                    add("item", JsonObject().apply {
                        add("id", option["id"]); add("itemId", option["id"]); add("name", option["name"])
                        add("categoryId", option["categoryId"]); add("price", option["price"]); add("salePrice", option["price"])
                        add("sessionCount", option["sessions"])
                    })
                })
            }
    }

    private fun catalogPackage(contract: JsonObject) = ContractPricing.catalogPackage(contract)

    private fun newFeed(store: Store, rows: JsonArray): JsonObject = store.write {
        JsonObject().apply { addProperty("id", newId()); add("rows", rows); collection("catalogFeeds").add(this) }
    }

    private fun reference(feed: JsonObject) = JsonObject().apply { add("catalogFeedId", feed["id"]); addProperty("expiresIn", 600) }

    /** The rows from \$skip, at most \$top of them, split into pricing options and packages. */
    private fun page(feed: JsonObject, call: Call) = JsonObject().apply {
        val skip = call.query["\$skip"]?.toIntOrNull() ?: 0
        val top = call.query["\$top"]?.toIntOrNull() ?: 50
        val rows = feed.getAsJsonArray("rows").drop(skip).take(top).map { it.asJsonObject }
        add("catalogFeedId", feed["id"])
        addProperty("status", "Ready")
        addProperty("skip", skip)
        add("items", JsonArray().apply { rows.mapNotNull { it["item"] }.forEach { add(it) } })
        add("packages", JsonArray().apply { rows.mapNotNull { it["package"] }.forEach { add(it) } })
    }

    private fun authorized(call: Call, block: () -> Reply): Reply =
        if (call.header("Authorization")?.startsWith("Bearer ") != true) Reply.error(401, "Sign in first") else block()
}
