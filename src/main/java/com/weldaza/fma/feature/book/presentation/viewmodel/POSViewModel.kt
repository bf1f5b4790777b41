package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrelor.domain.EnrollmentSchedule
import com.google.gson.Gson
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetEnrollmentSchedule
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.model.ClassSchedule
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Loads what POS checkout needs beyond the cart: the classes of an enrollment being bought. */
class POSViewModel(
    private val getEnrollmentSchedule: GetEnrollmentSchedule,
    private val getGymSettings: GetGymSettings,
    private val getSelectedLocation: GetSelectedLocation,
    private val gson: Gson,
) : ViewModel() {

    /** Calls back on the main thread with the enrollment's classes, or with the failure's message. */
    fun loadSchedules(
        schedule: ClassSchedule,
        onLoaded: (List<EnrollmentSchedule>) -> Unit,
        onError: (String) -> Unit,
    ) {
        viewModelScope.launch {
            val result = try {
                getEnrollmentSchedule(schedule)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                onError(e.message.orEmpty())
                return@launch
            }
            onLoaded(result)
        }
    }
}
