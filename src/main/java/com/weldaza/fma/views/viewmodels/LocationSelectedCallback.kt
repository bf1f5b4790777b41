/*
 * Starts cart initialization when a location is chosen. It gathers the selected user, the catalog
 * item and the first credit card from CheckoutViewModel. It wraps them with the site and location
 * in an InitializeCartRequest and hands that to the cart view model.
 */
package com.weldaza.fma.views.viewmodels

import app.action.InitializeCartRequest

internal class LocationSelectedCallback(private val viewModel: CheckoutViewModel) :
    (Int, String) -> Unit {
    override fun invoke(siteId: Int, locationId: String) {
        onLocationSelected(siteId, locationId)
    }

    private fun onLocationSelected(siteId: Int, locationId: String) {
        val cartViewModel = viewModel.cartViewModel
        val familyAccountUser = viewModel.selectedUser
        // userId stays null when no user is selected.
        val userId = familyAccountUser?.userId?.value
        val catalogItem = viewModel.catalogItem
        val creditCards = viewModel.paymentMethodsByType["CreditCard"]
        // This is null when there is no CreditCard entry, and first() throws if the entry is
        // empty.
        val paymentMethod = creditCards?.first()
        val initializeCartRequest =
            InitializeCartRequest.DalroNoConvertedInitializeCart(
                siteId = siteId,
                locationId = locationId,
                userId = userId,
                catalogItem = catalogItem,
                paymentMethod = paymentMethod
            )

        cartViewModel.initializeCart(initializeCartRequest)
    }
}
