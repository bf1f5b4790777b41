package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The profile's Wallet tab: the client's cards on file at the site (the sales API), which
 * CheckoutRoutes lists in the payment configuration. Adding stores a card (only its last four
 * digits and expiry are sent); removing drops the card with that id. The client is named by
 * client id or identity user id; every request must carry a bearer token.
 */
object WalletRoutes : RouteSet {
    private const val METHODS = "sales/sites/{siteId}/consumers/{clientId}/paymentmethods"

    override fun register(routes: Routes, store: Store) {
        routes.post(METHODS) { call ->
            authorized(call) {
                val body = call.json()
                val lastFour = body["cardLastFour"]?.asString ?: return@authorized Reply.error(400, "A card number is needed")
                store.write {
                    val client = client(this, call.pathParams.getValue("clientId")) ?: return@write Reply.error(404, "No such client")
                    val card = JsonObject().apply {
                        addProperty("id", newId())
                        addProperty("cardType", body["cardType"]?.asString ?: "Card")
                        addProperty("cardLastFour", lastFour)
                        add("expirationMonth", body["expirationMonth"]); add("expirationYear", body["expirationYear"])
                    }
                    (client.getAsJsonArray("cardsOnFile") ?: JsonArray().also { client.add("cardsOnFile", it) }).add(card)
                    Reply.json(card.deepCopy().apply {
                        addProperty("type", "CreditCard")
                        addProperty("name", "${card["cardType"].asString} $lastFour")
                    })
                }
            }
        }
        routes.delete("$METHODS/{paymentMethodId}") { call ->
            authorized(call) {
                store.write {
                    val cards = client(this, call.pathParams.getValue("clientId"))?.getAsJsonArray("cardsOnFile")
                        ?: return@write Reply.error(404, "No cards on file")
                    val removed = cards.removeAll { it.asJsonObject["id"].asString == call.pathParams["paymentMethodId"] }
                    if (removed) Reply.empty() else Reply.error(404, "No such card on file")
                }
            }
        }
    }

    private fun authorized(call: Call, block: () -> Reply): Reply =
        if (call.header("Authorization")?.startsWith("Bearer ") != true) Reply.error(401, "Sign in first") else block()

    private fun client(store: Store, id: String): JsonObject? =
        store.collection("clients").map { it.asJsonObject }.firstOrNull { it["id"].asString == id || it["userId"].asString == id }
}
