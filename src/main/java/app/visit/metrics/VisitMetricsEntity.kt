/*
 * Parcels a visit's metrics record for Android, writing fields in a fixed order that
 * VisitMetricsEntityCreator reads back the same way. Nullable primitives and the nested activity
 * are preceded by an int presence flag. Metrics goes through writeValue, and the activity reuses
 * ActivityEntity's own parcel format.
 */
package app.visit.metrics

import android.os.Parcel
import android.os.Parcelable

data class VisitMetricsEntity(val appointmentId: Long?,
                              val externalId: String?,
                              val startDateTime: String?,
                              val endDateTime: String?,
                              val hasMetrics: Boolean?,
                              val name: String?,
                              val siteId: Long,
                              val metrics: MetricsEntity?,
                              val activityEntity: ActivityEntity?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (appointmentId == null) 0 else 1)
        if (appointmentId != null) out.writeLong(appointmentId)
        out.writeString(externalId)
        out.writeString(startDateTime)
        out.writeString(endDateTime)
        out.writeInt(if (hasMetrics == null) 0 else 1)
        // When hasMetrics is present it takes two ints: the flag 1, then 1 for true or 0 for
        // false. A null value writes only the single 0.
        if (hasMetrics != null) out.writeInt(if (hasMetrics) 1 else 0)
        out.writeString(name)
        out.writeLong(siteId)
        // A non-null MetricsEntity is written through its Serializable form.
        out.writeValue(metrics)
        out.writeInt(if (activityEntity == null) 0 else 1)
        // The activity's fields follow its flag inline with no length prefix, so createFromParcel
        // must read them at exactly this position.
        activityEntity?.writeToParcel(out, flags)

    }



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VisitMetricsEntity> = VisitMetricsEntityCreator()
    }


    class VisitMetricsEntityCreator : Parcelable.Creator<VisitMetricsEntity> {

        override fun createFromParcel(parcel: Parcel): VisitMetricsEntity {
            return VisitMetricsEntity(appointmentId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    externalId = parcel.readString(),
                    startDateTime = parcel.readString(),
                    endDateTime = parcel.readString(),
                    hasMetrics = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    name = parcel.readString(),
                    siteId = parcel.readLong(),
                    metrics = parcel.readValue(VisitMetricsEntity::class.java.classLoader) as MetricsEntity?,
                    activityEntity = if (parcel.readInt() != 0) ActivityEntity.CREATOR.createFromParcel(parcel) else null)
        }


        override fun newArray(size: Int): Array<VisitMetricsEntity?> {
            return arrayOfNulls(size)
        }

    }
}
