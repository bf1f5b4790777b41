/*
 * Bundles a business's reference data into one serializable object: a location plus lists of
 * related records. Every property has a default, so keys missing when decoding become an empty
 * list or a fresh object.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized name for serviceReferences is "services"; location defaults to a new
 * BusinessLocation but may still be null.
 */
@Serializable
data class ReferenceDetails(
    var location: BusinessLocation? = BusinessLocation(),
    var staff: ArrayList<StaffDetails> = arrayListOf(),
    @SerialName("services")
    var serviceReferences: ArrayList<ServiceReference> = arrayListOf(),
    var pricingOptions: ArrayList<PricingOption> = arrayListOf(),
    var servicePricingOptions: ArrayList<ServicePricingOptions> = arrayListOf(),
    var acceptedPaymentMethods: ArrayList<AcceptedPaymentMethod> = arrayListOf(),
    var passes: ArrayList<PassDetails> = arrayListOf(),
    var clientPaymentMethods: ArrayList<ClientPaymentMethod> = arrayListOf(),
    var bookabilities: ArrayList<Bookability> = arrayListOf(),
    var associatedIdentities: ArrayList<AssociatedIdentity> = arrayListOf(),
    var giftCards: ArrayList<GiftCardDetails> = arrayListOf(),
    var cancellationPolicies: ArrayList<ServiceGroupCancellationPolicy> = arrayListOf(),
    var memberships: ArrayList<Membership> = arrayListOf()
)
