/*
 * Holds the four arguments the appointment details activity is started with and converts them to
 * and from a Bundle. toBundle writes each field under its property name, and fromBundle reads
 * those same keys back, so the key strings must stay matched in both methods.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import androidx.navigation.NavArgs

public data class AppointmentDetailsActivityArgs(
  public val appointmentVisitId: Long,
  public val siteId: Long,
  public val locationId: Long,
  public val region: String,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("appointmentVisitId", this.appointmentVisitId)
    result.putLong("siteId", this.siteId)
    result.putLong("locationId", this.locationId)
    result.putString("region", this.region)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AppointmentDetailsActivityArgs {
      // The class loader is set before any value is read.
      bundle.setClassLoader(AppointmentDetailsActivityArgs::class.java.classLoader)
      // The three Long arguments are required: a missing key throws IllegalArgumentException
      // instead of falling back to 0.
      val __appointmentVisitId : Long
      if (bundle.containsKey("appointmentVisitId")) {
        __appointmentVisitId = bundle.getLong("appointmentVisitId")
      } else {
        throw IllegalArgumentException("Required argument \"appointmentVisitId\" is missing and does not have an android:defaultValue")
      }
      val __siteId : Long
      if (bundle.containsKey("siteId")) {
        __siteId = bundle.getLong("siteId")
      } else {
        throw IllegalArgumentException("Required argument \"siteId\" is missing and does not have an android:defaultValue")
      }
      val __locationId : Long
      if (bundle.containsKey("locationId")) {
        __locationId = bundle.getLong("locationId")
      } else {
        throw IllegalArgumentException("Required argument \"locationId\" is missing and does not have an android:defaultValue")
      }
      // region is optional and becomes "" when the key is absent, but a key that is present with a
      // null value throws.
      val __region : String?
      if (bundle.containsKey("region")) {
        __region = bundle.getString("region")
        if (__region == null) {
          throw IllegalArgumentException("Argument \"region\" is marked as non-null but was passed a null value.")
        }
      } else {
        __region = ""
      }
      return AppointmentDetailsActivityArgs(__appointmentVisitId, __siteId, __locationId, __region)
    }
  }
}
