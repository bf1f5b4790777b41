package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.addons.AddOnItemState
import app.addons.AddOnListState
import app.addons.AddOnState
import app.addons.AddOnViewDataV2
import app.appointment.AddOnServicesResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentAddOnServices
import java.text.NumberFormat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject
import request.AddOnServicesRequest

class AppointmentAddOnViewModel : ViewModel() {
    private val getAppointmentAddOnServices by inject<GetAppointmentAddOnServices>(GetAppointmentAddOnServices::class.java)

    /** The service whose add-ons are shown. */
    private var appointmentTypeId: Int? = null

    private val _uiState: MutableStateFlow<AddOnListState> = MutableStateFlow(AddOnListState.LoadingListState(emptyList()))
    val uiState: StateFlow<AddOnListState> = _uiState.asStateFlow()

    private val _sheetState: MutableStateFlow<AddOnState?> = MutableStateFlow(null)
    val sheetState: StateFlow<AddOnState?> = _sheetState.asStateFlow()

    /**
     * Loads the add-ons of the chosen service (those bookable online at the selected location),
     * their prices still unknown; a failure keeps the items already shown beside the message.
     */
    fun loadAddOns(appointmentTypeId: Int) {
        // The screen asks again when its view is made anew; the add-ons and choices already here stay.
        if (this.appointmentTypeId == appointmentTypeId && _uiState.value !is AddOnListState.ErrorListState) return
        this.appointmentTypeId = appointmentTypeId
        viewModelScope.launch {
            val result = getAppointmentAddOnServices(AddOnServicesRequest(appointmentTypeId))
            _uiState.value = when (result) {
                is AddOnServicesResult.Success -> AddOnListState.ReadyListState(
                    result.response.map { AddOnItemState.ReadyItemState(AddOnViewDataV2(it.id, it.name, description = it.description)) }
                )
                is AddOnServicesResult.Error -> AddOnListState.ErrorListState(_uiState.value.items, result.message.orEmpty())
            }
        }
    }

    fun onAddOnClicked(addOn: AddOnViewDataV2, isBottomSheet: Boolean = false) {
        if (addOn.price.isNullOrEmpty()) {
            setLoadingState(addOn, isBottomSheet)
            // The price comes with the service's add-ons, asked for again when one is picked.
            // The update is tied to viewModelScope, so it is dropped if the ViewModel is cleared
            // before the answer comes.
            viewModelScope.launch {
                addOn.price = priceOf(addOn.id)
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

    /** The add-on's price in the device's currency format; null when the studio gives none or cannot be reached. */
    private suspend fun priceOf(addOnId: Int): String? {
        val typeId = appointmentTypeId ?: return null
        val result = getAppointmentAddOnServices(AddOnServicesRequest(typeId)) as? AddOnServicesResult.Success ?: return null
        return result.response.firstOrNull { it.id == addOnId }?.price?.let { NumberFormat.getCurrencyInstance().format(it) }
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
                        AddOnItemState.ReadyItemState(addOn = selectedItem)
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
