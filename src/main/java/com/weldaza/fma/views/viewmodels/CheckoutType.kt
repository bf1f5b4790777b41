/*
 * Maps a service category name to a checkout kind through a lookup map built once from the enum
 * keys, returning UNKNOWN for any unmatched string.
 */
package com.weldaza.fma.views.viewmodels

import com.galrelor.android.api.sales.model.enums.CServiceCategoryType

enum class CheckoutType(val key: String) {
    CLASS(CServiceCategoryType.Class.name),
    APPOINTMENT(CServiceCategoryType.Appointment.name),
    ENROLLMENT(CServiceCategoryType.Enrollment.name),
    UNKNOWN("UNKNOWN");

    companion object {
        private val byKey = values().associateBy { it.key }


        /**
         * Matching is exact and case-sensitive: "Class" gives CLASS, but "class" gives UNKNOWN.
         */
        fun fromKey(passedInString: String): CheckoutType {
            return byKey[passedInString] ?: UNKNOWN
        }
    }
}
