/*
 * Builds a navigation action to the global staff screen, carrying a staff id, site id and region.
 * The companion factory returns the private NavDirections implementation. Its bundle uses
 * snake_case keys, and its equality and hash cover all three values.
 */
package com.weldaza.fma

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.luckypunch36601.R

class StaffDirections private constructor() {
    private class ActionGlobalStaffActivity(
        private val staffId: Long,
        private val siteId: String,
        private val region: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_staffActivity

        /**
         * A fresh Bundle is built on each read, under the keys staff_id, site_id and region.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("staff_id", this.staffId)
            result.putString("site_id", this.siteId)
            result.putString("region", this.region)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalStaffActivity) return false

            if (staffId != other.staffId) return false
            if (siteId != other.siteId) return false
            if (region != other.region) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the fields together with the multiply-by-31 step. For example, staffId 1
            // hashes to 1, so the next step gives 31 plus the hash of siteId.
            var result = staffId.hashCode()
            result = 31 * result + siteId.hashCode()
            result = 31 * result + region.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionGlobalStaffActivity(staffId=$staffId, siteId=$siteId, region=$region)"
        }
    }

    companion object {
        fun actionGlobalStaffActivity(
            staffId: Long,
            siteId: String,
            region: String
        ): NavDirections =
            ActionGlobalStaffActivity(staffId, siteId, region)
    }
}
