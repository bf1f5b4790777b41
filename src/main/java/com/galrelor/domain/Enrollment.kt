package com.galrelor.domain

import android.os.Parcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/** An enrollment (a course of classes) bought as one; parcelled with the class fields it inherits. */
@Parcelize
class Enrollment : ClassTypeObject() {
    companion object : Parceler<Enrollment> {
        override fun Enrollment.write(parcel: Parcel, flags: Int) =
            parcel.writeParcelable(ClassTypeObject(id, name, location, staff, startDateTime, endDateTime, isClassTimeTBD), flags)

        override fun create(parcel: Parcel) = Enrollment().apply {
            parcel.readParcelable<ClassTypeObject>(ClassTypeObject::class.java.classLoader)?.let {
                id = it.id
                name = it.name
                location = it.location
                staff = it.staff
                startDateTime = it.startDateTime
                endDateTime = it.endDateTime
                isClassTimeTBD = it.isClassTimeTBD
            }
        }
    }
}
