/*
 * Moves the pending service data for an activity into and out of a Bundle under the
 * "pendingServiceData" key. toBundle stores it as Parcelable when the class implements that, and
 * as Serializable otherwise. fromBundle reads it back. Both throw UnsupportedOperationException if
 * the class implements neither.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import java.io.Serializable

data class SelectAppointmentActivityArgs(
  val pendingServiceData: PendingServiceData,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(PendingServiceData::class.java)) {
      result.putParcelable("pendingServiceData", this.pendingServiceData as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PendingServiceData::class.java)) {
      result.putSerializable("pendingServiceData", this.pendingServiceData as Serializable)
    } else {
      throw UnsupportedOperationException(
          PendingServiceData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SelectAppointmentActivityArgs {
      // The bundle needs a class loader that knows this app's classes before it can unparcel
      // PendingServiceData.
      bundle.setClassLoader(SelectAppointmentActivityArgs::class.java.classLoader)
      val __pendingServiceData : PendingServiceData?
      if (bundle.containsKey("pendingServiceData")) {
        if (Parcelable::class.java.isAssignableFrom(PendingServiceData::class.java) ||
            Serializable::class.java.isAssignableFrom(PendingServiceData::class.java)) {
          // get returns the stored object whether it was put as Parcelable or Serializable. A
          // value of any other type fails this cast with ClassCastException.
          __pendingServiceData = bundle.get("pendingServiceData") as PendingServiceData?
        } else {
          throw UnsupportedOperationException(PendingServiceData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__pendingServiceData == null) {
          throw IllegalArgumentException("Argument \"pendingServiceData\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pendingServiceData\" is missing and does not have an android:defaultValue")
      }
      return SelectAppointmentActivityArgs(__pendingServiceData)
    }
  }
}
