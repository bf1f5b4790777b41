package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import classsettings.ClassSettings
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.StaffMember

/** Who teaches the class; hidden where the site does not show staff. */
class ClassStaffViewModel {
    private val staff = MutableLiveData<StaffMember?>()
    private val showStaff = MutableLiveData(true)

    val staffName: LiveData<String?> = MediatorLiveData<String?>().apply {
        fun update() {
            value = staff.value?.name?.takeIf { showStaff.value == true }
        }
        addSource(staff) { update() }
        addSource(showStaff) { update() }
    }

    val staffBio: LiveData<String?> = MediatorLiveData<String?>().apply {
        fun update() {
            value = staff.value?.bio?.takeIf { showStaff.value == true }
        }
        addSource(staff) { update() }
        addSource(showStaff) { update() }
    }

    fun onClassSettingsLoaded(classSettings: ClassSettings) {
        showStaff.postValue(classSettings.showStaff)
    }

    fun onClassEntityChanged(entity: ClassEntity) {
        staff.postValue(entity.staff)
    }
}
