/*
 * Carries an activity type's name and optional id across Android parcels. writeToParcel and the
 * creator must handle fields in the same order.
 */
package app.visit.metrics

import android.os.Parcel
import android.os.Parcelable

data class ActivityEntity(val activityTypeName: String?,
                          val activityTypeId: Int?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(activityTypeName)
        // Presence flag precedes the optional id.
        out.writeInt(if (activityTypeId == null) 0 else 1)
        if (activityTypeId != null) out.writeInt(activityTypeId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityEntity> = ActivityEntityCreator()
    }

    class ActivityEntityCreator : Parcelable.Creator<ActivityEntity> {

        override fun createFromParcel(parcel: Parcel): ActivityEntity {
            // Reads the name first, then the presence flag. A zero flag gives a null id without
            // reading another int, which mirrors writeToParcel.
            return ActivityEntity(activityTypeName = parcel.readString(),
                    activityTypeId = if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<ActivityEntity?> {
            return arrayOfNulls(size)
        }

    }
}
