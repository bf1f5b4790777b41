/*
 * Builds the navigation action that leads from the bookable-items screen to the appointment detail
 * screen. The action carries the visit, site and location ids, the region, an optional schedule
 * item and a modal flag. The constructor and the action class are private, so the companion
 * factory is the only way to get one. A navigation controller reads actionId and arguments from
 * the NavDirections it returns.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.luckypunch36601.R
import java.io.Serializable

class AppointmentBookableItemsFragmentDirections private constructor() {
  private data class ActionAppointmentBookableItemsFragmentToAppointmentDetailFragment(
    val appointmentVisitId: Long,
    val siteId: Long,
    val locationId: Long,
    val region: String?,
    val scheduleItem: ScheduleItem?,
    val isModal: Boolean,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_appointmentBookableItemsFragment_to_appointmentDetailFragment

    /**
     * A new Bundle is built each time this is read, so changes made to a returned Bundle never
     * reach this object.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("appointmentVisitId", this.appointmentVisitId)
        result.putLong("siteId", this.siteId)
        result.putLong("locationId", this.locationId)
        // The schedule item is stored as Parcelable if its class implements that, and as
        // Serializable otherwise. If the class implements neither, no "scheduleItem" key is
        // written. A null item is stored as a null value under the key.
        if (Parcelable::class.java.isAssignableFrom(ScheduleItem::class.java)) {
          result.putParcelable("scheduleItem", this.scheduleItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ScheduleItem::class.java)) {
          result.putSerializable("scheduleItem", this.scheduleItem as Serializable?)
        }
        result.putBoolean("isModal", this.isModal)
        result.putString("region", this.region)
        return result
      }
  }

  public companion object {
    public fun actionToAppointmentDetail(
      appointmentVisitId: Long,
      siteId: Long,
      locationId: Long,
      region: String?,
      scheduleItem: ScheduleItem?,
      isModal: Boolean,
    ): NavDirections = ActionAppointmentBookableItemsFragmentToAppointmentDetailFragment(appointmentVisitId, siteId, locationId,
        region, scheduleItem, isModal)
  }
}
