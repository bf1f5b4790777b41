/*
 * Describes one pricing option as a kotlinx-serializable record; every field has a default, so
 * input lacking keys still decodes, leaving scalars null and membershipRestrictions empty.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class PricingOption(
    var id: String? = null,
    var name: String? = null,
    var description: String? = null,
    var price: Double? = null,
    var memberPrice: Double? = null,
    var sessionCount: Int? = null,
    var durationType: String? = null,
    var durationValue: Int? = null,
    var activationType: String? = null,
    var grantsMembership: String? = null,
    var membershipRestrictions: ArrayList<String> = arrayListOf()
)
