package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate

/**
 * A seed contract as the sales catalog lists it (its billing period, renewal and start, its items, each marked
 * autopay or paid once in its "ContractItem" template, and its prices), and what a cart asks for it: the items' sum, due
 * today, and the autopay items' sum on each later payment. The stand-in charges no tax.
 */
object ContractPricing {
    fun catalogPackage(contract: JsonObject) = JsonObject().apply {
        add("id", contract["id"]); add("name", contract["name"]); add("price", contract["price"])
        add("contractTemplate", JsonObject().apply {
            add("contractTextHtml", contract["terms"]); add("startType", contract["startType"])
            listOf("billingFrequency", "billingFrequencyType", "totalNumberOfBillingCycles", "isAutoRenewing", "durationDays").forEach { add(it, contract[it]) }
            // A contract starting on the first of the month starts on the next one (at noon UTC, the same day everywhere).
            if (contract["startType"]?.asString == "FirstOfTheMonth") {
                addProperty("startDate", "${LocalDate.now().plusMonths(1).withDayOfMonth(1)}T12:00:00Z")
            }
        })
        add("items", JsonArray().apply {
            items(contract).forEach { item ->
                add(JsonObject().apply {
                    add("id", item["id"]); add("name", item["name"]); add("price", item["price"])
                    add("metadataTemplates", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("templateName", "ContractItem")
                            add("fields", JsonObject().apply { addProperty("IsAutoPayItem", if (autopay(item)) "True" else "False") })
                        })
                    })
                })
            }
        })
        val total = sum(items(contract))
        add("pricing", JsonObject().apply {
            addProperty("basePrice", total); addProperty("discountPrice", total)
            addProperty("autopayPrice", sum(items(contract).filter(::autopay)))
        })
    }

    fun cartPricing(contract: JsonObject) = JsonObject().apply {
        val total = sum(items(contract))
        addProperty("askingPrice", total); addProperty("discount", BigDecimal.ZERO); addProperty("tax", BigDecimal.ZERO)
        addProperty("purchasingPrice", total); addProperty("autopayPrice", sum(items(contract).filter(::autopay)))
    }

    private fun items(contract: JsonObject) = contract.getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()

    private fun autopay(item: JsonObject) = item["autopay"]?.asBoolean == true

    private fun sum(items: List<JsonObject>) = items.fold(BigDecimal.ZERO) { sum, item -> sum + item["price"].asBigDecimal }
}
