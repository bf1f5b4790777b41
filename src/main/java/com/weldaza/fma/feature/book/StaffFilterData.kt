package com.weldaza.fma.feature.book

import com.weldaza.fma.core.domain.StaffMember

data class StaffFilterData(
    var fullStaffList: List<StaffMember>,
    val selectedStaff: List<StaffMember>
) {

    /**
     * Sorts by "not selected", so false (selected) comes before true; sortedWith is stable, so
     * original order holds within each group.
     */
    init {
        // Selected staff members are moved to the front of the list.
        fullStaffList = fullStaffList.sortedWith { o1, o2 -> (!selectedStaff.contains(o1)).compareTo(!selectedStaff.contains(o2)) }
    }
}
