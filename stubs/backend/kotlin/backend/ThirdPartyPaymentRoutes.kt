package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Third-party payments (Stripe PaymentSheet, Google Pay, WeChat Pay, PayNow): the site opens a
 * Stripe payment intent for the client's cart and hands out its key. The intent is kept in
 * "paymentIntents" with the cart's site, client and method; the payment itself is answered by the
 * app's payment stand-in, never here.
 */
object ThirdPartyPaymentRoutes : RouteSet {
    override fun register(routes: Routes, store: Store) {
        routes.post("sales/sites/{siteId}/consumers/{userId}/cart/paymentkey") { call ->
            if (call.header("Authorization")?.startsWith("Bearer ") != true) return@post Reply.error(401, "Sign in first")
            val body = call.json()
            val id = "pi_standin_" + store.newId()
            store.write {
                collection("paymentIntents").add(JsonObject().apply {
                    addProperty("id", id)
                    addProperty("siteId", call.pathParams["siteId"])
                    addProperty("userId", call.pathParams["userId"])
                    addProperty("paymentMethodType", body["paymentMethodType"]?.asString)
                })
            }
            val metadata = JsonArray()
            listOf(
                "PaymentClientSecret" to "${id}_secret_standin",
                "PublishableKey" to "standin_publishable_key",
                "PaymentIntentId" to id,
                "TestMode" to "true",
            ).forEach { (key, value) -> metadata.add(JsonObject().apply { addProperty("key", key); addProperty("value", value) }) }
            Reply.json(JsonObject().apply {
                add("templates", JsonArray().apply { add(JsonObject().apply { add("metadata", metadata) }) })
            })
        }
    }
}
