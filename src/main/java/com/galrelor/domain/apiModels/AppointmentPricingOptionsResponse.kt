package com.galrelor.domain.apiModels

import com.google.gson.annotations.SerializedName

/** What can pay for an appointment's service: the pricing options on sale and the client's passes for it. */
data class AppointmentPricingOptionsResponse(
    @SerializedName("PricingOptions")
    val pricingOptions: List<PricingOptionModel> = emptyList(),
    @SerializedName("Passes")
    val passes: List<ClientPassModel> = emptyList(),
)

/** A pricing option on sale: its price and how many sessions it gives. */
data class PricingOptionModel(
    @SerializedName("Id")
    val id: Long = 0,
    @SerializedName("Name")
    val name: String = "",
    @SerializedName("Price")
    val price: Double? = null,
    @SerializedName("Sessions")
    val sessions: Int = 0,
)

/** A pass the client holds: the sessions left and the day it expires ("yyyy-MM-dd"). */
data class ClientPassModel(
    @SerializedName("Id")
    val id: Long = 0,
    @SerializedName("Name")
    val name: String = "",
    @SerializedName("Remaining")
    val remaining: Int = 0,
    @SerializedName("ExpirationDate")
    val expirationDate: String? = null,
)
