package backend

import com.google.gson.JsonObject

/**
 * The More tab: the link to the studio's contract management page for the signed-in client
 * (`ContractManagementApi`: OwnerId as a query parameter, SiteId as a header). The owner must
 * run that site; the link names the site. The user's account profile (`RemoteUserProfileApi`), by identity user id.
 */
object MoreRoutes : RouteSet {
    override fun register(routes: Routes, store: Store) {
        routes.get("v1/users/site-client/contracts/link") { call ->
            if (call.header("Authorization")?.startsWith("Bearer ") != true) return@get Reply.error(401, "Sign in first")
            val siteId = call.header("SiteId") ?: return@get Reply.error(400, "SiteId header missing")
            val owner = store.find("owners", "ownerId", call.query["OwnerId"].orEmpty())
                ?.takeIf { it["siteId"].asString == siteId }
                ?: return@get Reply.error(404, "No owner ${call.query["OwnerId"]} for site $siteId")
            val base = owner["contractManagementUrl"]?.asString ?: return@get Reply.error(404, "No contract management page")
            Reply.json(JsonObject().apply { addProperty("contractManagementLink", "$base?siteId=$siteId") })
        }
        routes.get("rest/user/{identityUserId}") { call ->
            val userId = call.pathParams.getValue("identityUserId")
            val client = store.find("clients", "userId", userId) ?: return@get Reply.error(404, "No user $userId")
            Reply.json(JsonObject().apply {
                addProperty("id", userId)
                listOf("firstName", "lastName", "email", "photoUrl").forEach { addProperty(it, client[it]?.asString) }
            })
        }
    }
}
