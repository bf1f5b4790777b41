/*
 * Keeps the staff filter state for the appointment schedule and filters date-grouped schedule
 * items down to the selected staff. Gym settings are collected in viewModelScope from construction
 * until the ViewModel is cleared. The selection and staffCount change only in
 * filterScheduleItemsByStaff. setAllStaff only stores the list that getAllStaff returns.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.model.ScheduleItem
import kotlinx.coroutines.launch
import java.time.LocalDate

class AppointmentFilterViewModel(
    private val getGymSettings: GetGymSettings,
) : ViewModel() {
    private var filterVisibleLiveData = MutableLiveData(false)
    val filterVisible: LiveData<Boolean> = filterVisibleLiveData
    private val filterActiveLiveData = MutableLiveData(false)
    val filterActive: LiveData<Boolean> = filterActiveLiveData

    private var staff: List<StaffMember> = emptyList()
    private var selectedStaff: List<StaffMember> = emptyList()

    private val staffCountLiveData = MutableLiveData(0)
    val staffCount: LiveData<Int> = staffCountLiveData

    init {
        viewModelScope.launch {
            getGymSettings().collect { setup ->
                filterVisibleLiveData.value = setup.staffFilterVisible && setup.staffFilterEnabled
                filterActiveLiveData.postValue(setup.staffFilterEnabled)
            }
        }
    }

    fun setAllStaff(s: List<StaffMember>) {
        staff = s
    }

    fun getAllStaff() = staff

    fun getSelectedStaff() = selectedStaff

    fun filterScheduleItemsByStaff(newSelectedStaffList: List<StaffMember>, scheduleItemsToFilter: Map<LocalDate, List<ScheduleItem>?>): Map<LocalDate, List<ScheduleItem>?> {
        selectedStaff = newSelectedStaffList
        // postValue hands the count to the main thread later, so observers may see it after this
        // method returns.
        staffCountLiveData.postValue(newSelectedStaffList.size)
        val results = mutableMapOf<LocalDate, List<ScheduleItem>?>()
        // An empty selection means no filtering: every entry is copied unchanged into the new map.
        if (selectedStaff.isNotEmpty()) {
            scheduleItemsToFilter.forEach {
                // A null list for a date stays null. A non-null list becomes a new list of only
                // the items whose staff matches a selected member, in input order, each added once
                // because of the break. A date with no matches keeps an empty list rather than
                // being dropped. For example, with staff 3 and 7 selected, the list [staff 3,
                // staff 5, no staff] becomes [staff 3].
                val itemsPerDate: MutableList<ScheduleItem>? = it.value?.let { list ->
                    val nl = mutableListOf<ScheduleItem>()
                    list.forEach { scheduleItem ->
                        for (staff in selectedStaff) {
                            // An item without staff is compared as id 0L, so it is kept only when
                            // a selected member has id 0.
                            if (staff.id == (scheduleItem.staff?.id ?: 0L)) {
                                nl.add(scheduleItem)
                                break
                            }
                        }
                    }
                    nl
                }
                results[it.key] = itemsPerDate
            }
        } else {
            results.putAll(scheduleItemsToFilter)
        }
        return results
    }
}
