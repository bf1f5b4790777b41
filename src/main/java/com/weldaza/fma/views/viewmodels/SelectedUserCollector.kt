/*
 * Handles each selected-user emission. The user is stored on the view model, and the account
 * update is applied only when the pair's Boolean is true. The cart is refreshed every time.
 */
package com.weldaza.fma.views.viewmodels

import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedUserCollector(private val viewModel: CheckoutViewModel) :
    FlowCollector<Pair<FamilyAccountUser, Boolean>> {
    override suspend fun emit(value: Pair<FamilyAccountUser, Boolean>) {
        viewModel.setSelectedUser(value.first)
        if (value.second) {
            viewModel.applyAccountUpdate(value.first)
        }
        viewModel.refreshCart()
    }
}
