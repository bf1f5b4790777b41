/*
 * Holds a service the user has picked but not yet booked, so it can be passed between Android
 * components as a Parcelable or through Java serialization. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR uses that constructor to rebuild
 * instances.
 */
package com.weldaza.fma.feature.book.appointment.domain.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PendingServiceData(
    val serviceTypeName: String,
    val serviceTypeId: Int,
    val serviceTypeDescription: String? = null,
    val duration: Int? = null,
    var staffId: Int = 0,
    var startTime: String? = null
) : Parcelable, Serializable {
    /**
     * Reads must mirror writeToParcel's order. For duration, a leading 0 means null, and any other
     * flag means the next int is the value: 1 followed by 45 gives 45.
     */
    constructor(parcel: Parcel) : this(
        serviceTypeName = parcel.readString()!!,
        serviceTypeId = parcel.readInt(),
        serviceTypeDescription = parcel.readString(),
        duration = if (parcel.readInt() == 0) null else parcel.readInt(),
        staffId = parcel.readInt(),
        startTime = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceTypeName)
        parcel.writeInt(serviceTypeId)
        parcel.writeString(serviceTypeDescription)
        // A presence flag is written because every Int value is a valid duration, so no single
        // value could stand for null.
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }
        parcel.writeInt(staffId)
        parcel.writeString(startTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PendingServiceData> {
            override fun createFromParcel(parcel: Parcel): PendingServiceData {
                return PendingServiceData(parcel)
            }

            override fun newArray(size: Int): Array<PendingServiceData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
