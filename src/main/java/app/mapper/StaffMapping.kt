/*
 * Maps two remote staff models onto StaffMember, turning null text fields into empty strings.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.ConnectStaffModel
import com.weldaza.fma.core.data.remote.model.Staff
import com.weldaza.fma.core.domain.StaffMember

/**
 * Keeps the remote name, sortOrder and offer flags; isAssistant is always false.
 */
fun ConnectStaffModel.connectStaffToDomain(): StaffMember {
  return StaffMember(
    id = id,
    name = name.orEmpty(),
    firstName = firstName.orEmpty(),
    lastName = lastName.orEmpty(),
    email = email.orEmpty(),
    imageUrl = imageUrl.orEmpty(),
    gender = gender.orEmpty(),
    bio = bio.orEmpty(),
    sortOrder = sortOrder,
    isAssistant = false,
    offersClasses = offersClasses,
    offersAppointments = offersAppointments
  )
}

/**
 * Fails with IllegalStateException on a null id; name joins first and last names with a space, so
 * a firstName of "Ann" with no lastName yields "Ann ".
 */
fun Staff.staffToDomain(): StaffMember {
  // Null flags become false; offersClasses comes from isReservationStaff, while sortOrder and
  // offersAppointments are fixed values.
  return StaffMember(
    id = id ?: throw IllegalStateException(),
    name = "${firstName.orEmpty()} ${lastName.orEmpty()}",
    firstName = firstName.orEmpty(),
    lastName = lastName.orEmpty(),
    email = email.orEmpty(),
    imageUrl = imageUrl.orEmpty(),
    bio = bio.orEmpty(),
    gender = gender.orEmpty(),
    sortOrder = 0,
    isAssistant = isAssistant ?: false,
    offersClasses = isReservationStaff ?: false,
    offersAppointments = false
  )
}
