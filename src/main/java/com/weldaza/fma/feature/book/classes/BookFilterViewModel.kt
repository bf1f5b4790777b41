package com.weldaza.fma.feature.book.classes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.StaffMember

/** The Book tab's staff filter: the staff teaching the listed classes, and those picked. */
class BookFilterViewModel : ViewModel() {
    var staffMembers: List<StaffMember> = emptyList()
        private set

    private val selected = MutableLiveData<List<StaffMember>>(emptyList())
    val selectedStaff: LiveData<List<StaffMember>> = selected
    val selectedStaffMembers: List<StaffMember> get() = selected.value.orEmpty()

    /** The staff of the listed classes; a picked member who no longer teaches any is dropped. */
    fun setAllStaff(classes: List<ClassEntity>) {
        staffMembers = classes.mapNotNull { it.staff }.distinctBy { it.id }.sortedBy { it.name }
        val ids = staffMembers.map { it.id }.toSet()
        selected.value = selectedStaffMembers.filter { it.id in ids }
    }

    fun setSelectedStaff(staff: List<StaffMember>) {
        selected.value = staff
    }

    /** With nobody picked every class shows; else the classes taught by someone picked. */
    fun filter(classes: List<ClassEntity>): List<ClassEntity> {
        val ids = selectedStaffMembers.map { it.id }.toSet()
        return if (ids.isEmpty()) classes else classes.filter { it.staff?.id in ids }
    }
}
