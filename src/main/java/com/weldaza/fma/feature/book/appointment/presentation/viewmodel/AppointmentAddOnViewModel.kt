package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.addons.AddOnItemState
import app.addons.AddOnListState
import app.addons.AddOnState
import app.addons.AddOnViewDataV2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppointmentAddOnViewModel : ViewModel() {
    private val _uiState: MutableStateFlow<AddOnListState> = MutableStateFlow(AddOnCatalog.catalog)
    val uiState: StateFlow<AddOnListState> = _uiState.asStateFlow()

    private val _sheetState: MutableStateFlow<AddOnState?> = MutableStateFlow(null)
    val sheetState: StateFlow<AddOnState?> = _sheetState.asStateFlow()

    fun onAddOnClicked(addOn: AddOnViewDataV2, isBottomSheet: Boolean = false) {
        if (addOn.price.isNullOrEmpty()) {
            setLoadingState(addOn, isBottomSheet)
            // Simulate a long running job to get the price
            addOn.price = "$50.00"
            // The update is tied to viewModelScope, so it is dropped if the ViewModel is cleared
            // before the delay ends.
            viewModelScope.launch {
                delay(3000L)
                setReadyState(addOn, isBottomSheet)
            }
        } else {
            setReadyState(addOn, isBottomSheet)
        }
    }

    /**
     * The sheet state holds one add-on at a time. The list state swaps only the entry whose id
     * matches, and keeps whichever list state it already had.
     */
    private fun setLoadingState(item: AddOnViewDataV2, onSheet: Boolean) {
        if (onSheet) {
            _sheetState.update { AddOnState.LoadingAddOnState(item) }
        } else {
            _uiState.update { state ->
                val items = state.items.map {
                    if (it.addOn.id == item.id) {
                        AddOnItemState.LoadingItemState(item)
                    } else {
                        it
                    }
                }
                // This when is exhaustive over the three list states, so adding a new state needs
                // a branch here and in toggleAddOn.
                when (state) {
                    is AddOnListState.LoadingListState -> state.copy(items = items)
                    is AddOnListState.ReadyListState -> state.copy(items = items)
                    is AddOnListState.ErrorListState -> state.copy(items = items)
                }
            }
        }
    }

    private fun setReadyState(item: AddOnViewDataV2, onSheet: Boolean) {
        if (onSheet) {
            _sheetState.update { AddOnState.ReadyAddOnState(item) }
        } else {
            toggleAddOn(item)
        }
    }

    /**
     * Flips the matching entry between selected and ready. A loading entry is not selected, so it
     * becomes selected.
     */
    fun toggleAddOn(selectedItem: AddOnViewDataV2) {
        _uiState.update { state ->
            val items = state.items.map {
                if (it.addOn.id == selectedItem.id) {
                    if (it is AddOnItemState.SelectedItemState) {
                        AddOnItemState.ReadyItemState(item = selectedItem)
                    } else {
                        AddOnItemState.SelectedItemState(selectedItem)
                    }
                } else {
                    it
                }
            }
            when (state) {
                is AddOnListState.LoadingListState -> state.copy(items = items)
                is AddOnListState.ReadyListState -> state.copy(items = items)
                is AddOnListState.ErrorListState -> state.copy(items = items)
            }
        }
    }
}
