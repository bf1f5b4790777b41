package backend

import com.google.gson.JsonObject
import java.time.LocalDate

/**
 * The push service: devices and users registered for pushes (MPNS "mobile users", each with its
 * recipient address and the categories it gets), and the legacy token registration per location.
 */
object PushRoutes : RouteSet {
    override fun register(routes: Routes, store: Store) {
        // A token registered again for the same recipient keeps its mobile user, with the new
        // categories, locale and time zone.
        routes.post("mobileUsers") { call ->
            val request = call.json()
            val token = request.get("deviceToken")?.takeUnless { it.isJsonNull }?.asString
            if (token.isNullOrEmpty()) return@post Reply.error(400, "No device token")
            val address = request.getAsJsonObject("recipientAddress") ?: return@post Reply.error(400, "No recipient address")
            val mobileUser = store.write {
                val users = collection("mobileUsers").map { it.asJsonObject }
                val user = users.firstOrNull { it.get("deviceToken").asString == token && it.get("recipientAddress") == address }
                    ?: JsonObject().apply {
                        addProperty("mobileUserId", newId())
                        add("recipientAddress", address)
                        addProperty("deviceToken", token)
                        addProperty("creationDate", LocalDate.now().toString())
                        addProperty("expirationDate", LocalDate.now().plusYears(1).toString())
                    }.also { collection("mobileUsers").add(it) }
                listOf("includedCategories", "deviceLocale", "deviceTimeZone", "applicationId", "platform").forEach {
                    user.add(it, request.get(it))
                }
                user
            }
            Reply.json(mobileUser, 201)
        }

        routes.delete("mobileUsers/{mobileUserId}") { call ->
            val removed = store.write {
                val users = collection("mobileUsers")
                users.firstOrNull { it.asJsonObject.get("mobileUserId").asString == call.pathParams["mobileUserId"] }
                    ?.also { users.remove(it) }
            }
            if (removed == null) Reply.error(404, "No such mobile user") else Reply.empty()
        }

        // The legacy registration: one token per location and client.
        routes.post("push/registrations") { call ->
            val request = call.json()
            val gymId = request.get("gymId")?.asString
            val token = request.get("deviceToken")?.asString
            if (gymId.isNullOrEmpty() || token.isNullOrEmpty()) return@post Reply.error(400, "No location or token")
            val registration = store.write {
                val registrations = collection("pushRegistrations")
                registrations.removeAll { it.asJsonObject.get("deviceToken").asString == token && it.asJsonObject.get("gymId").asString == gymId }
                request.deepCopy().also { registrations.add(it) }
            }
            Reply.json(registration, 201)
        }
    }
}
