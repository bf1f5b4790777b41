package backend

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Buying: the catalog (pricing options and contracts from the seed), the client's payment methods
 * (cards on file, account credit, the studio's third-party methods) and gift cards with their balances, and carts on both cart
 * services the app has: the sales API's POS cart ("sales/…", Volley) and the Consumer Platform's
 * cart ("consumer-platform/…", ktor). A cart sums its items, takes off a promo code's discount,
 * adds the site's service fees and spreads its total over its payments; checkout charges each
 * payment (gift cards and credit lose their balance, a card that asks for strong authentication
 * waits for it, a declining card fails) and gives the client a pass for each item bought.
 * Every request must carry a bearer token.
 */
object CheckoutRoutes : RouteSet {
    private const val SALES = "sales"
    private const val PLATFORM = "consumer-platform"

    override fun register(routes: Routes, store: Store) {
        registerCatalog(routes, store)
        registerPaymentMethods(routes, store)
        registerSalesCart(routes, store)
        registerPlatformCart(routes, store)
    }

    // ---- catalog ----

    private fun registerCatalog(routes: Routes, store: Store) {
        routes.get("$SALES/sites/{siteId}/catalog/categories") { call ->
            authorized(call) {
                val categories = JsonArray()
                store.collection("pricingOptions").map { it.asJsonObject["categoryId"].asString }.distinct().forEach { id ->
                    categories.add(JsonObject().apply {
                        addProperty("id", id)
                        addProperty("name", id.replaceFirstChar { it.uppercase() })
                        addProperty("type", "PricingOptions")
                    })
                }
                if (store.collection("contracts").size() > 0) {
                    categories.add(JsonObject().apply {
                        addProperty("id", "contracts"); addProperty("name", "Contracts"); addProperty("type", "Contracts")
                    })
                }
                Reply.json(categories)
            }
        }
        routes.get("$SALES/sites/{siteId}/catalog/autopayslabel") { call ->
            authorized(call) {
                val label = store.item("studio")?.get("autopaysLabel")?.asString
                    ?: return@authorized Reply.error(404, "No autopays label")
                Reply.json(JsonObject().apply { addProperty("label", label) })
            }
        }
        routes.get("$SALES/sites/{siteId}/catalog/items") { call ->
            authorized(call) {
                val categoryId = call.query["categoryId"]
                val items = JsonArray()
                store.collection("pricingOptions").map { it.asJsonObject }
                    .filter { categoryId == null || it["categoryId"].asString == categoryId }
                    .forEach { items.add(catalogItem(it)) }
                Reply.json(items)
            }
        }
    }

    private fun catalogItem(option: JsonObject) = JsonObject().apply {
        addProperty("id", option["id"].asString)
        addProperty("itemId", option["id"].asInt)
        addProperty("name", option["name"].asString)
        addProperty("categoryId", option["categoryId"].asString)
        add("price", option["price"])
        add("salePrice", option["price"])
    }

    // ---- payment methods ----

    private fun registerPaymentMethods(routes: Routes, store: Store) {
        routes.get("$SALES/sites/{siteId}/consumers/{userId}/paymentconfiguration") { call ->
            authorized(call) {
                val client = client(store, call.pathParams.getValue("userId"))
                val methods = JsonArray()
                client.getAsJsonArray("cardsOnFile")?.forEach { methods.add(cardMethod(it.asJsonObject)) }
                val credit = client["accountCredit"]?.asBigDecimal ?: BigDecimal.ZERO
                if (credit.signum() > 0) {
                    methods.add(JsonObject().apply {
                        addProperty("id", 1); addProperty("type", "Account"); addProperty("name", "Account credit")
                        addProperty("balance", credit)
                    })
                }
                // The third-party methods the studio takes (Stripe's PaymentSheet, Google Pay, web pay).
                store.collection("thirdPartyPaymentMethods").forEach { methods.add(it) }
                Reply.json(JsonObject().apply {
                    add("paymentMethods", methods)
                    addProperty("isTaxInclusivePricing", false)
                })
            }
        }
        routes.get("$SALES/consumers/{userId}/billinginfo") { call ->
            authorized(call) {
                val items = JsonArray()
                client(store, call.pathParams.getValue("userId")).getAsJsonArray("cardsOnFile")?.forEach {
                    val card = it.asJsonObject
                    items.add(JsonObject().apply {
                        add("id", card["id"]); add("cardType", card["cardType"]); add("cardLastFour", card["cardLastFour"])
                    })
                }
                Reply.json(items)
            }
        }
        routes.get("$SALES/sites/{siteId}/giftcards/{code}") { call ->
            authorized(call) {
                val card = store.find("giftCards", "code", call.pathParams.getValue("code"))
                    ?: return@authorized Reply.error(404, "No gift card with this number")
                Reply.json(giftCardMethod(card))
            }
        }
    }

    private fun cardMethod(card: JsonObject) = JsonObject().apply {
        add("id", card["id"])
        addProperty("type", "CreditCard")
        addProperty("name", "${card["cardType"].asString} ${card["cardLastFour"].asString}")
        add("cardType", card["cardType"]); add("cardLastFour", card["cardLastFour"])
        add("expirationMonth", card["expirationMonth"]); add("expirationYear", card["expirationYear"])
    }

    private fun giftCardMethod(card: JsonObject) = JsonObject().apply {
        addProperty("type", "GiftCard")
        addProperty("name", "Gift card")
        add("giftCardNumber", card["code"])
        add("balance", card["balance"])
        addProperty("purchasedInConsumerMode", card["purchasedInConsumerMode"]?.asBoolean ?: true)
    }

    // ---- the sales API's POS cart, one per site and consumer ----

    private fun registerSalesCart(routes: Routes, store: Store) {
        val cart = "$SALES/sites/{siteId}/consumers/{userId}/cart"
        routes.get(cart) { call ->
            authorized(call) {
                val found = salesCart(store, call) ?: return@authorized Reply.error(404, "No cart")
                Reply.json(priced(store, found))
            }
        }
        routes.post("$cart/abandon") { call ->
            authorized(call) {
                store.write { collection("salesCarts").remove(salesCart(store, call) ?: JsonNull.INSTANCE) }
                Reply.json(JsonObject().apply { addProperty("message", "Cart abandoned") })
            }
        }
        routes.post("$cart/items") { call ->
            authorized(call) {
                val body = call.json()
                val id = body["catalogItemId"]?.takeUnless { it.isJsonNull }?.asString
                    ?: body["productId"]?.takeUnless { it.isJsonNull }?.asString
                val option = id?.let { store.find("pricingOptions", "id", it) }
                    ?: return@authorized Reply.error(400, "No such catalog item")
                val item = JsonObject().apply {
                    addProperty("id", store.newId())
                    add("item", catalogItem(option))
                    addProperty("quantity", body["quantity"]?.asInt ?: 1)
                }
                store.write { openSalesCart(store, call).getAsJsonArray("items").add(item) }
                Reply.json(item)
            }
        }
        routes.post("$cart/payments") { call ->
            authorized(call) {
                val body = call.json()
                val method = body.getAsJsonObject("paymentMethod")
                val payment = JsonObject().apply {
                    addProperty("id", store.newId())
                    add("paymentMethod", method)
                    add("consumption", JsonObject().apply { add("amount", body["amount"] ?: JsonNull.INSTANCE) })
                    add("requested", body["amount"] ?: JsonNull.INSTANCE)
                }
                val refused = balanceOf(store, call, method)?.let { balance ->
                    body["amount"]?.takeUnless { it.isJsonNull }?.asBigDecimal?.takeIf { it > balance }
                }
                if (refused != null) return@authorized Reply.json(error("AmountExceedsBalance", "More than the balance"), 400)
                store.write { openSalesCart(store, call).getAsJsonArray("payments").add(payment) }
                Reply.json(payment)
            }
        }
        routes.put("$cart/payments/{paymentId}") { call ->
            authorized(call) {
                val payment = salesCart(store, call)?.getAsJsonArray("payments")?.map { it.asJsonObject }
                    ?.firstOrNull { it["id"].asString == call.pathParams["paymentId"] }
                    ?: return@authorized Reply.error(404, "No such payment")
                val amount = call.json()["amount"]
                val balance = balanceOf(store, call, payment.getAsJsonObject("paymentMethod"))
                if (balance != null && amount != null && !amount.isJsonNull && amount.asBigDecimal > balance) {
                    return@authorized Reply.json(error("AmountExceedsBalance", "More than the balance"), 400)
                }
                store.write {
                    payment.getAsJsonObject("consumption").add("amount", amount ?: JsonNull.INSTANCE)
                    payment.add("requested", amount ?: JsonNull.INSTANCE)
                }
                Reply.json(payment)
            }
        }
        routes.delete("$cart/payments/{paymentId}") { call ->
            authorized(call) {
                val payments = salesCart(store, call)?.getAsJsonArray("payments")
                    ?: return@authorized Reply.error(404, "No cart")
                store.write { payments.removeAll { it.asJsonObject["id"].asString == call.pathParams["paymentId"] } }
                Reply.json(JsonObject().apply { addProperty("message", "Payment removed") })
            }
        }
        routes.post("$cart/discounts") { call ->
            authorized(call) {
                val code = call.json()["promoCode"]?.asString.orEmpty()
                val promo = store.collection("promoCodes").map { it.asJsonObject }
                    .firstOrNull { it["code"].asString.equals(code, ignoreCase = true) }
                    ?: return@authorized Reply.json(error("InvalidPromoCode", "No such promo code"), 400)
                if (promo["expired"]?.asBoolean == true) {
                    return@authorized Reply.json(error("ExpiredPromoCode", "This promo code has expired"), 400)
                }
                val discount = JsonObject().apply {
                    addProperty("id", store.newId())
                    add("catalogDiscountItem", JsonObject().apply {
                        addProperty("type", "PromoCode")
                        add("properties", JsonObject().apply { add("PromoCode", promo["code"]) })
                    })
                    addProperty("percentOff", promo["percentOff"].asBigDecimal)
                }
                store.write { openSalesCart(store, call).add("discounts", JsonArray().apply { add(discount) }) }
                Reply.json(priced(store, salesCart(store, call)!!).getAsJsonArray("discounts")[0])
            }
        }
        routes.delete("$cart/discounts/{discountId}") { call ->
            authorized(call) {
                val discounts = salesCart(store, call)?.getAsJsonArray("discounts")
                    ?: return@authorized Reply.error(404, "No cart")
                store.write { discounts.removeAll { it.asJsonObject["id"].asString == call.pathParams["discountId"] } }
                Reply.json(JsonObject().apply { addProperty("message", "Discount removed") })
            }
        }
        routes.post("$cart/checkout") { call ->
            authorized(call) {
                val found = salesCart(store, call) ?: return@authorized Reply.error(404, "No cart")
                val callback = call.json()["paymentAuthenticationCallbackUrl"]?.asString.orEmpty()
                // The authentication page's address as the app reached this server.
                val page = "http://${call.header("Host")}/$SALES/sca"
                store.write { checkOutSalesCart(store, found, client(store, call.pathParams.getValue("userId")), callback, page) }
                Reply.json(priced(store, found))
            }
        }
        // A third-party payment given up: its Stripe payment intent is cancelled.
        routes.post("$SALES/sites/{siteId}/paymentintents/{paymentIntentId}/cancel") { call ->
            authorized(call) {
                store.write {
                    collection("cancelledPaymentIntents").add(call.pathParams.getValue("paymentIntentId"))
                }
                Reply.json(JsonObject().apply { addProperty("message", "Payment intent cancelled") })
            }
        }
        // The card issuer's authentication page: opening it authenticates the cart's card.
        routes.get("$SALES/sca/{cartId}") { call ->
            val found = store.collection("salesCarts").map { it.asJsonObject }
                .firstOrNull { it["id"].asString == call.pathParams["cartId"] }
                ?: return@get Reply.error(404, "No cart")
            store.write { found.addProperty("authenticated", true) }
            Reply(200, "<html><body>Authenticated</body></html>", "text/html")
        }
    }

    private fun salesCartKey(call: Call) = "${call.pathParams["siteId"]}/${call.pathParams["userId"]}"

    /** The consumer's cart; "me" is the signed-in user, whose id the app may also send. */
    internal fun salesCart(store: Store, call: Call): JsonObject? {
        val userId = call.pathParams.getValue("userId")
        val signedIn = ProfileRoutes.userOf(call)
        val same = if (userId == "me") signedIn else "me".takeIf { signedIn == userId }
        val keys = listOfNotNull(salesCartKey(call), same?.let { "${call.pathParams["siteId"]}/$it" })
        return store.write {
            val carts = collection("salesCarts").map { it.asJsonObject }
            keys.firstNotNullOfOrNull { key -> carts.firstOrNull { it["key"].asString == key } }
        }
    }

    private fun openSalesCart(store: Store, call: Call): JsonObject = salesCart(store, call) ?: JsonObject().apply {
        addProperty("key", salesCartKey(call))
        addProperty("id", store.newId())
        addProperty("state", "Open")
        add("location", JsonObject().apply { addProperty("locationId", store.collection("locations")[0].asJsonObject["id"].asInt) })
        add("items", JsonArray()); add("discounts", JsonArray()); add("payments", JsonArray())
        store.collection("salesCarts").add(this)
    }

    private fun balanceOf(store: Store, call: Call, method: JsonObject): BigDecimal? =
        balanceOf(store, client(store, call.pathParams.getValue("userId")), method)

    /** What a gift card or the account can still pay; null for methods without a balance. */
    private fun balanceOf(store: Store, client: JsonObject, method: JsonObject): BigDecimal? = when (method["type"]?.asString) {
        "GiftCard" -> store.find("giftCards", "code", method["giftCardNumber"]?.asString.orEmpty())?.get("balance")?.asBigDecimal
            ?: BigDecimal.ZERO
        "Account" -> client["accountCredit"]?.asBigDecimal ?: BigDecimal.ZERO
        else -> null
    }

    /** The cart with its totals, fees and each payment's amount worked out. */
    private fun priced(store: Store, cart: JsonObject): JsonObject {
        val items = cart.getAsJsonArray("items").map { it.asJsonObject }
        val sub = items.sumOf { it.getAsJsonObject("item")["salePrice"].asBigDecimal * it["quantity"].asInt.toBigDecimal() } +
            (cart.getAsJsonArray("packages") ?: JsonArray()).sumOf { it.asJsonObject.getAsJsonObject("pricing")?.get("purchasingPrice")?.asBigDecimal ?: BigDecimal.ZERO }
        val discount = cart.getAsJsonArray("discounts").map { it.asJsonObject }.sumOf { discount ->
            val amount = percent(sub, discount["percentOff"].asBigDecimal)
            discount.addProperty("amount", amount)
            items.forEach { item ->
                val share = percent(item.getAsJsonObject("item")["salePrice"].asBigDecimal * item["quantity"].asInt.toBigDecimal(), discount["percentOff"].asBigDecimal)
                item.add("pricing", JsonObject().apply {
                    add("price", item.getAsJsonObject("item")["salePrice"])
                    add("discounts", JsonArray().apply {
                        add(JsonObject().apply { add("cartDiscountItemId", discount["id"]); addProperty("amount", share) })
                    })
                })
            }
            amount
        }
        val net = sub - discount
        val fees = JsonArray()
        if (net.signum() > 0) store.collection("serviceFees").map { it.asJsonObject }.forEach { fee ->
            fees.add(JsonObject().apply {
                add("description", fee["description"]); add("extendedDescription", fee["extendedDescription"])
                addProperty("amount", percent(net, fee["percent"].asBigDecimal))
                addProperty("taxes", BigDecimal.ZERO.setScale(2))
            })
        }
        val feeTotal = fees.sumOf { it.asJsonObject["amount"].asBigDecimal }
        val total = (net + feeTotal).setScale(2, RoundingMode.HALF_UP)
        cart.add("serviceFees", fees)
        cart.add("totals", JsonObject().apply {
            addProperty("sub", sub.setScale(2)); addProperty("discount", discount.setScale(2, RoundingMode.HALF_UP))
            addProperty("tax", BigDecimal.ZERO.setScale(2)); addProperty("fees", feeTotal); addProperty("total", total)
        })
        // Payments with an amount pay it first, then those without one take what is left; a gift
        // card or the account never pays past its balance.
        var left = total
        val owner = client(store, cart["key"].asString.substringAfter('/'))
        cart.add("endUser", JsonObject().apply { add("user", JsonObject().apply { add("id", owner["userId"]) }) })
        cart.getAsJsonArray("payments").map { it.asJsonObject }.sortedBy { if (it["requested"].isJsonNull) 1 else 0 }
            .forEach { payment ->
                val consumption = payment.getAsJsonObject("consumption")
                val asked = if (payment["requested"].isJsonNull) left else payment["requested"].asBigDecimal.min(left)
                val amount = balanceOf(store, owner, payment.getAsJsonObject("paymentMethod"))?.min(asked) ?: asked
                payment.addProperty("effectiveAmount", amount)
                consumption.addProperty("amount", amount)
                left -= amount
            }
        return cart
    }

    private fun checkOutSalesCart(store: Store, cart: JsonObject, client: JsonObject, callback: String, page: String) {
        priced(store, cart)
        cart.remove("paymentProcessingFailures")
        val payments = cart.getAsJsonArray("payments").map { it.asJsonObject }
        val paid = payments.sumOf { it["effectiveAmount"].asBigDecimal }
        if (paid < cart.getAsJsonObject("totals")["total"].asBigDecimal) {
            cart.addProperty("state", "Failed"); return
        }
        val cards = payments.filter { it.getAsJsonObject("paymentMethod")["type"].asString == "CreditCard" }
            .map { it to cardOnFile(client, it.getAsJsonObject("paymentMethod")) }
        cards.firstOrNull { it.second?.get("declines")?.asBoolean == true }?.let {
            cart.addProperty("state", "Failed"); return
        }
        cards.firstOrNull { it.second?.get("requiresAuthentication")?.asBoolean == true && cart["authenticated"]?.asBoolean != true }?.let { (payment, _) ->
            cart.addProperty("state", "PaymentAuthenticationRequired")
            cart.add("paymentProcessingFailures", JsonObject().apply {
                add(payment["id"].asString, JsonObject().apply {
                    addProperty("code", "AuthenticationRequired")
                    addProperty("authenticationRedirectUrl", "$page/${cart["id"].asString}?return=$callback")
                })
            })
            return
        }
        payments.forEach { payment ->
            val method = payment.getAsJsonObject("paymentMethod")
            val amount = payment["effectiveAmount"].asBigDecimal
            when (method["type"].asString) {
                "GiftCard" -> store.find("giftCards", "code", method["giftCardNumber"].asString)?.let {
                    it.addProperty("balance", it["balance"].asBigDecimal - amount)
                }
                "Account" -> client.addProperty("accountCredit", (client["accountCredit"]?.asBigDecimal ?: BigDecimal.ZERO) - amount)
            }
        }
        cart.getAsJsonArray("items").forEach { addPass(store, client, it.asJsonObject.getAsJsonObject("item")["id"].asString) }
        cart.addProperty("state", "Finalized")
        cart.addProperty("orderId", store.newId().toLong())
    }

    private fun cardOnFile(client: JsonObject, method: JsonObject): JsonObject? =
        client.getAsJsonArray("cardsOnFile")?.map { it.asJsonObject }
            ?.firstOrNull { it["cardLastFour"].asString == method["cardLastFour"]?.asString }

    private fun addPass(store: Store, client: JsonObject, pricingOptionId: String) {
        val option = store.find("pricingOptions", "id", pricingOptionId) ?: return
        store.collection("passes").add(JsonObject().apply {
            addProperty("id", store.newId())
            add("clientId", client["id"])
            addProperty("pricingOptionId", pricingOptionId)
            add("name", option["name"])
            add("remaining", option["sessions"])
            addProperty("expiresInDays", 60)
        })
    }

    // ---- the Consumer Platform's cart ----

    private fun registerPlatformCart(routes: Routes, store: Store) {
        routes.get("$PLATFORM/standardId/encode/legacy/{siteId}/{type}/{id}") { call ->
            authorized(call) {
                val type = call.pathParams.getValue("type")
                val known = when (type) {
                    "Location" -> store.find("locations", "id", call.pathParams.getValue("id"))
                    "PricingOption" -> store.find("pricingOptions", "id", call.pathParams.getValue("id"))
                    "Staff" -> store.find("staff", "id", call.pathParams.getValue("id"))
                    "Appointment" -> JsonObject()
                    else -> null
                }
                if (known == null) return@authorized Reply.json(platformError("NotFound", "Unknown $type", null), 400)
                Reply.json(JsonObject().apply {
                    addProperty("sourceKey", type)
                    addProperty("standardId", standardId(type, call.pathParams.getValue("id")))
                })
            }
        }
        routes.post("$PLATFORM/carts") { call ->
            authorized(call) {
                val location = call.json()["locationId"]?.asString
                    ?.let { legacyId(it, "Location") }?.let { store.find("locations", "id", it) }
                    ?: return@authorized Reply.json(platformError("InvalidLocation", "Unknown location", null), 400)
                val cart = JsonObject().apply {
                    addProperty("id", store.newId())
                    addProperty("status", "Active")
                    addProperty("locationId", standardId("Location", location["id"].asString))
                    add("items", JsonArray()); add("discounts", JsonArray()); add("giftCards", JsonArray())
                    add("selectedPaymentMethods", JsonArray())
                }
                store.write { collection("platformCarts").add(cart) }
                Reply.json(platformPriced(store, cart), 201)
            }
        }
        routes.get("$PLATFORM/carts/{cartId}") { call -> withPlatformCart(store, call) { Reply.json(platformPriced(store, it)) } }
        routes.delete("$PLATFORM/carts/{cartId}") { call ->
            withPlatformCart(store, call) { cart ->
                store.write { cart.addProperty("status", "Abandoned"); collection("platformCarts").remove(cart) }
                Reply.json(cart)
            }
        }
        routes.post("$PLATFORM/carts/{cartId}/items") { call ->
            activePlatformCart(store, call) { cart ->
                val body = call.json()
                val option = legacyId(body["pricingOptionId"].asString, "PricingOption")?.let { store.find("pricingOptions", "id", it) }
                    ?: return@activePlatformCart Reply.json(platformError("InvalidPricingOption", "Unknown pricing option", cart), 400)
                val quantity = body["quantity"]?.asInt ?: 1
                if (quantity < 1) return@activePlatformCart Reply.json(platformError("InvalidQuantity", "Quantity must be at least 1", cart), 400)
                cart.getAsJsonArray("items").add(JsonObject().apply {
                    addProperty("cartItemId", store.newId()); addProperty("itemType", "PricingOption")
                    addProperty("pricingOptionId", standardId("PricingOption", option["id"].asString)); addProperty("quantity", quantity)
                })
                Reply.json(platformPriced(store, cart))
            }
        }
        routes.post("$PLATFORM/carts/{cartId}/discounts") { call ->
            activePlatformCart(store, call) { cart ->
                val code = call.json()["promoCode"]?.asString.orEmpty()
                val promo = store.find("promoCodes", "code", code)
                    ?: return@activePlatformCart Reply.json(platformError("InvalidPromoCode", "No such promo code", cart), 400)
                cart.add("discounts", JsonArray().apply {
                    add(JsonObject().apply { addProperty("id", store.newId()); addProperty("discountType", "PromoCode"); add("promoCode", promo["code"]) })
                })
                Reply.json(platformPriced(store, cart))
            }
        }
        routes.delete("$PLATFORM/carts/{cartId}/discounts/{discountId}") { call ->
            activePlatformCart(store, call) { cart ->
                cart.getAsJsonArray("discounts").removeAll { it.asJsonObject["id"].asString == call.pathParams["discountId"] }
                Reply.json(platformPriced(store, cart))
            }
        }
        routes.post("$PLATFORM/carts/{cartId}/giftCards") { call ->
            activePlatformCart(store, call) { cart ->
                val card = store.find("giftCards", "code", call.json()["code"]?.asString.orEmpty())
                    ?: return@activePlatformCart Reply.json(platformError("InvalidGiftCard", "No such gift card", cart), 400)
                if (card["balance"].asBigDecimal.signum() <= 0) {
                    return@activePlatformCart Reply.json(platformError("GiftCardEmpty", "No balance left", cart), 400)
                }
                cart.getAsJsonArray("giftCards").add(JsonObject().apply { addProperty("id", store.newId()); add("code", card["code"]) })
                Reply.json(platformPriced(store, cart))
            }
        }
        routes.delete("$PLATFORM/carts/{cartId}/giftCards/{giftCardId}") { call ->
            activePlatformCart(store, call) { cart ->
                cart.getAsJsonArray("giftCards").removeAll { it.asJsonObject["id"].asString == call.pathParams["giftCardId"] }
                Reply.json(platformPriced(store, cart))
            }
        }
        routes.post("$PLATFORM/carts/{cartId}/paymentMethods") { call ->
            activePlatformCart(store, call) { cart ->
                val id = call.json()["paymentMethodId"]?.asString.orEmpty()
                if (cardById(store, id) == null) {
                    return@activePlatformCart Reply.json(platformError("InvalidPaymentMethod", "Unknown payment method", cart), 400)
                }
                cart.getAsJsonArray("selectedPaymentMethods").add(JsonObject().apply { addProperty("id", id) })
                Reply.json(platformPriced(store, cart))
            }
        }
        routes.delete("$PLATFORM/carts/{cartId}/paymentMethods/{paymentMethodId}") { call ->
            activePlatformCart(store, call) { cart ->
                cart.getAsJsonArray("selectedPaymentMethods").removeAll { it.asJsonObject["id"].asString == call.pathParams["paymentMethodId"] }
                Reply.json(platformPriced(store, cart))
            }
        }
        routes.post("$PLATFORM/carts/{cartId}/checkout") { call ->
            withPlatformCart(store, call) { cart ->
                val key = call.header("Idempotency-Key")
                    ?: return@withPlatformCart Reply.json(platformError("MissingIdempotencyKey", "Idempotency-Key is required", cart), 400)
                when {
                    cart["status"].asString != "Active" && cart["idempotencyKey"]?.asString == key -> Reply.json(platformPriced(store, cart))
                    cart["status"].asString != "Active" -> Reply.json(platformError("CheckoutInProgress", "Already checked out", cart), 409)
                    cart.getAsJsonArray("items").size() == 0 -> Reply.json(platformError("EmptyCart", "The cart has no items", cart), 400)
                    else -> {
                        cart.addProperty("idempotencyKey", key)
                        cart.addProperty("status", "ProcessingPurchases")
                        Reply.json(platformPriced(store, cart))
                    }
                }
            }
        }
        routes.post("$PLATFORM/carts/{cartId}/updateCheckoutStatus") { call ->
            withPlatformCart(store, call) { cart ->
                if (cart["status"].asString == "ProcessingPurchases") store.write { finishPlatformCheckout(store, cart) }
                Reply.json(platformPriced(store, cart))
            }
        }
        routes.post("$PLATFORM/carts/{cartId}/resumeCheckout") { call ->
            withPlatformCart(store, call) { cart ->
                if (cart["status"].asString != "AuthorizationChallenged") {
                    return@withPlatformCart Reply.json(platformError("NotChallenged", "Nothing to resume", cart), 409)
                }
                cart.addProperty("authenticated", true)
                cart.addProperty("status", "ProcessingPurchases")
                Reply.json(platformPriced(store, cart))
            }
        }
    }

    private fun standardId(type: String, id: String) = "std-${type.lowercase()}-$id"

    private fun legacyId(standardId: String, type: String): String? =
        standardId.removePrefix("std-${type.lowercase()}-").takeIf { it != standardId }

    private fun cardById(store: Store, id: String): JsonObject? = store.collection("clients").flatMap { client ->
        client.asJsonObject.getAsJsonArray("cardsOnFile")?.map { it.asJsonObject }.orEmpty()
    }.firstOrNull { standardId("PaymentMethod", it["id"].asString) == id }

    private fun withPlatformCart(store: Store, call: Call, block: (JsonObject) -> Reply): Reply = authorized(call) {
        val cart = store.write { collection("platformCarts").map { it.asJsonObject }.firstOrNull { it["id"].asString == call.pathParams["cartId"] } }
            ?: return@authorized Reply.error(404, "No such cart")
        store.write { block(cart) }
    }

    private fun activePlatformCart(store: Store, call: Call, block: (JsonObject) -> Reply): Reply = withPlatformCart(store, call) { cart ->
        if (cart["status"].asString != "Active") Reply.json(platformError("CartNotActive", "The cart is ${cart["status"].asString}", cart), 400)
        else block(cart)
    }

    private fun platformPriced(store: Store, cart: JsonObject): JsonObject {
        val items = cart.getAsJsonArray("items").map { it.asJsonObject }
        val sub = items.sumOf { item ->
            val option = legacyId(item["pricingOptionId"].asString, "PricingOption")?.let { store.find("pricingOptions", "id", it) }
            (option?.get("price")?.asBigDecimal ?: BigDecimal.ZERO) * item["quantity"].asInt.toBigDecimal()
        }
        val discount = cart.getAsJsonArray("discounts").map { it.asJsonObject }.sumOf { discount ->
            store.find("promoCodes", "code", discount["promoCode"].asString)?.let { percent(sub, it["percentOff"].asBigDecimal) } ?: BigDecimal.ZERO
        }
        val net = sub - discount
        val fees = store.collection("serviceFees").map { it.asJsonObject }
        val feeDetails = JsonArray()
        val feeTotal = if (net.signum() > 0) fees.sumOf { fee ->
            percent(net, fee["percent"].asBigDecimal).also { amount ->
                feeDetails.add(JsonObject().apply {
                    add("name", fee["description"]); add("extendedDescription", fee["extendedDescription"]); addProperty("amount", amount)
                })
            }
        } else BigDecimal.ZERO
        val total = net + feeTotal
        var left = total
        val sources = JsonArray()
        val giftCards = cart.getAsJsonArray("giftCards").map { it.asJsonObject }
        giftCards.forEach { giftCard ->
            val balance = store.find("giftCards", "code", giftCard["code"].asString)?.get("balance")?.asBigDecimal ?: BigDecimal.ZERO
            val amount = balance.min(left)
            giftCard.addProperty("consumptionAmount", amount)
            sources.add(JsonObject().apply { add("sourceId", giftCard["id"]); addProperty("type", "GiftCard"); addProperty("consumptionAmount", amount) })
            left -= amount
        }
        cart.getAsJsonArray("selectedPaymentMethods").firstOrNull()?.asJsonObject?.let { card ->
            sources.add(JsonObject().apply { add("sourceId", card["id"]); addProperty("type", "CreditCard"); addProperty("consumptionAmount", left) })
            left = BigDecimal.ZERO
        }
        cart.add("totals", JsonObject().apply {
            addProperty("total", total.toDouble()); addProperty("subTotal", sub.toDouble()); addProperty("netTotal", net.toDouble())
            addProperty("totalDiscount", discount.toDouble()); addProperty("totalTax", 0.0); addProperty("totalFee", feeTotal.toDouble())
            addProperty("amountRemaining", left.toDouble())
            add("details", JsonObject().apply { add("fees", feeDetails); add("paymentSources", sources) })
        })
        val clientMethods = JsonArray()
        store.collection("clients").forEach { client ->
            client.asJsonObject.getAsJsonArray("cardsOnFile")?.forEach {
                val card = it.asJsonObject
                clientMethods.add(JsonObject().apply {
                    addProperty("id", standardId("PaymentMethod", card["id"].asString)); addProperty("method", "CreditCard")
                    add("details", JsonObject().apply {
                        add("cardType", card["cardType"]); add("lastFour", card["cardLastFour"])
                        add("expirationMonth", card["expirationMonth"]); add("expirationYear", card["expirationYear"])
                    })
                })
            }
        }
        cart.add("referenceDetails", JsonObject().apply { add("clientPaymentMethods", clientMethods) })
        return cart
    }

    private fun finishPlatformCheckout(store: Store, cart: JsonObject) {
        platformPriced(store, cart)
        val card = cart.getAsJsonArray("selectedPaymentMethods").firstOrNull()?.asJsonObject?.let { cardById(store, it["id"].asString) }
        val remaining = cart.getAsJsonObject("totals")["amountRemaining"].asBigDecimal
        when {
            remaining.signum() > 0 -> cart.addProperty("status", "PurchaseFailed")
            card?.get("declines")?.asBoolean == true -> cart.addProperty("status", "PurchaseFailed")
            card?.get("requiresAuthentication")?.asBoolean == true && cart["authenticated"]?.asBoolean != true -> {
                cart.addProperty("status", "AuthorizationChallenged")
                cart.addProperty("authorizationChallenge", "consumer-platform/carts/${cart["id"].asString}/challenge")
            }
            else -> {
                cart.getAsJsonArray("giftCards").map { it.asJsonObject }.forEach { giftCard ->
                    store.find("giftCards", "code", giftCard["code"].asString)?.let {
                        it.addProperty("balance", it["balance"].asBigDecimal - giftCard["consumptionAmount"].asBigDecimal)
                    }
                }
                val client = store.collection("clients")[0].asJsonObject
                cart.getAsJsonArray("items").forEach { item ->
                    legacyId(item.asJsonObject["pricingOptionId"].asString, "PricingOption")?.let { addPass(store, client, it) }
                }
                cart.addProperty("status", "PurchaseFinalized")
            }
        }
    }

    // ---- shared ----

    private fun authorized(call: Call, block: () -> Reply): Reply =
        if (call.header("Authorization")?.startsWith("Bearer ") != true) Reply.error(401, "Sign in first") else block()

    private fun client(store: Store, userId: String): JsonObject =
        store.collection("clients").map { it.asJsonObject }
            .firstOrNull { it["userId"].asString == userId || it["id"].asString == userId }
            ?: store.collection("clients")[0].asJsonObject

    private fun percent(amount: BigDecimal, percent: BigDecimal): BigDecimal =
        (amount * percent).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)

    private fun error(code: String, message: String) = JsonObject().apply {
        addProperty("code", code); addProperty("message", message)
    }

    private fun platformError(code: String, message: String, cart: JsonObject?) = error(code, message).apply {
        cart?.let { add("cart", it) }
    }

}
