/*
 * Loads the bookable services for the add-on picker and exposes them as LiveData. Construction
 * first reads the gym settings and then calls fetchServices. That call posts EmptyState and
 * requests services for serviceIds on a background thread. It then posts ReadyState with the
 * services grouped by type on success, or IdleState otherwise.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.addons.AddOnPickerState
import app.addons.groupServicesByType
import app.appointment.ServicesResult
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentServices
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class BookAppointmentViewModel(
    private val getAppointmentServices: GetAppointmentServices,
    private val getGymSettings: GetGymSettings
) : ViewModel() {

    /**
     * Read by fetchServices on each call; null (no program ids given) asks for every service
     * group.
     */
    var serviceIds: List<Int>? = null
    /**
     * Filled from gym settings in init; until that coroutine has run, readers see these defaults.
     */
    var maxLeadDays: Int = 0
    var isGymOpen: Boolean = true
    var isCanBook: Boolean = true

    private val mutableState = MutableLiveData<AddOnPickerState>()
    val state: LiveData<AddOnPickerState>
        get() = mutableState

    init {
        // Each getGymSettings() call is collected separately with first(), so the three fields
        // come from three separate emissions.
        viewModelScope.launch(Dispatchers.IO) {
            maxLeadDays = getGymSettings().first().maxLeadDays
            isGymOpen = getGymSettings().first().gymOpen
            isCanBook = getGymSettings().first().canBook
            fetchServices()
        }
    }

    fun fetchServices() {
        // Both posts use postValue, so if the result is posted before the main thread handles this
        // EmptyState, observers may see only the later value.
        mutableState.postValue(AddOnPickerState.EmptyState)
        viewModelScope.launch(Dispatchers.IO) {
            val result = getAppointmentServices(serviceIds ?: emptyList())
            mutableState.postValue(
                if (result is ServicesResult.Success) {
                    AddOnPickerState.ReadyState(result.response.groupServicesByType())
                } else {
                    AddOnPickerState.IdleState
                }
            )
        }
    }
}
