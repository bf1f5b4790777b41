package backend

import com.google.gson.JsonObject

/**
 * Edit profile and the liability waiver: the site's required client fields, referral types,
 * genders, countries and provinces, whether a user may create their client record (else the
 * location to call), the waiver's text, and a client's signature of it (kept on the client record;
 * a second signature answers 409). The profile itself is read and saved through the connect
 * API's `User/{userId}/Subscriber/{subscriberid}` (ClassRoutes), with [PROFILE_FIELDS].
 */
object EditProfileRoutes : RouteSet {
    /** The client record's fields the connect API reads and writes. */
    val PROFILE_FIELDS = listOf(
        "firstName", "lastName", "email", "middleName", "phone", "homePhone", "workPhone", "addressLine1", "city",
        "state", "postalCode", "countryCode", "birthDate", "gender", "referredBy", "emergencyContactName",
        "emergencyContactRelationship", "emergencyContactPhone", "emergencyContactEmail", "emailOptIn", "liabilityWaiverSigned",
    )

    override fun register(routes: Routes, store: Store) {
        routes.get("rest/site/liabilitywaiver") {
            Reply.json(JsonObject().apply { addProperty("value", settings(store).get("liabilityWaiver")?.asString) })
        }
        routes.post("rest/client/{clientId}/liabilitywaiver") { call ->
            store.write {
                val client = find("clients", "id", call.pathParams.getValue("clientId")) ?: return@write Reply.error(404, "No such client")
                when {
                    client.get("liabilityWaiverSigned")?.asBoolean == true -> Reply.error(409, "The waiver is signed already")
                    call.body.isEmpty() -> Reply.error(400, "No signature")
                    else -> {
                        client.addProperty("liabilityWaiverSigned", true)
                        client.addProperty("liabilityWaiverSignatureBytes", call.body.length)
                        Reply.empty(201)
                    }
                }
            }
        }
        routes.get("rest/site/requiredfields") {
            Reply.json(JsonObject().apply { add("requiredFields", settings(store).get("requiredFields")) })
        }
        routes.get("rest/site/referraltypes") { Reply.json(store.collection("referralTypes")) }
        routes.get("rest/site/genders") { Reply.json(store.collection("genders")) }
        routes.get("rest/site/clientprofilesettings") {
            val settings = settings(store)
            Reply.json(JsonObject().apply {
                listOf("allowCreateProfile", "locationName", "locationPhone").forEach { add(it, settings.get(it)) }
            })
        }
        routes.get("rest/countries") { Reply.json(store.collection("countries")) }
        routes.get("rest/countries/{countryCode}/provinces") { call ->
            val code = call.pathParams.getValue("countryCode")
            Reply.json(store.collection("provinces").map { it.asJsonObject }.filter { it.get("country").asString == code })
        }
    }

    private fun settings(store: Store): JsonObject = store.collection("profileSettings").firstOrNull()?.asJsonObject ?: JsonObject()
}
