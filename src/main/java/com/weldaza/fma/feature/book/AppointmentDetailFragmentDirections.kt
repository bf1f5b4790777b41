/*
 * Builds the navigation request that leads from the appointment detail screen to the staff screen,
 * carrying a staff id, a site id and a region. The outer class has a private constructor and the
 * action class is private, so the companion factory is the only way to get one. Callers see it
 * only as NavDirections and pass it to a NavController, which reads actionId and arguments.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.luckypunch36601.R

class AppointmentDetailFragmentDirections private constructor() {
  companion object {
    public fun actionAppointmentDetailToStaffActivity(
      staffId: Long,
      siteId: String,
      region: String,
    ): NavDirections = ActionAppointmentDetailToStaffActivity(staffId, siteId, region)

    private class ActionAppointmentDetailToStaffActivity(
      private val staffId: Long,
      private val siteId: String,
      private val region: String,
    ) : NavDirections {
      public override val actionId: Int = R.id.action_appointmentDetail_to_staffActivity

      public override val arguments: Bundle
        get() {
          val result = Bundle()
          // The keys here are snake_case and siteId is a String, so the receiving screen must read
          // "staff_id" and "site_id" with these exact keys and types.
          result.putLong("staff_id", this.staffId)
          result.putString("site_id", this.siteId)
          result.putString("region", this.region)
          return result
        }

      // All three fields must match for two directions to be equal, so navigation requests with
      // the same values compare equal.
      public override fun equals(other: Any?): Boolean {
        if (this === other) {
          return true
        }
        if (other !is ActionAppointmentDetailToStaffActivity) {
          return false
        }
        if (this.staffId != other.staffId) {
          return false
        }
        if (this.siteId != other.siteId) {
          return false
        }
        if (this.region != other.region) {
          return false
        }
        return true
      }

      public override fun hashCode(): Int {
        // Uses the usual 31-multiplier fold: staffId 1 with empty strings for siteId and region
        // gives 31 * (31 * 1 + 0) + 0 = 961.
        var result = staffId.hashCode()
        result = 31 * result + siteId.hashCode()
        result = 31 * result + region.hashCode()
        return result
      }

      public override fun toString(): String =
          "ActionAppointmentDetailToStaffActivity(staffId=${this.staffId}, siteId=${this.siteId}," +
              " region=${this.region})"
    }
  }
}
