package classconfig

import com.galrelor.pickaspot.ui.param.ClassConfiguration
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity

/** The pick-a-spot configuration of a class, with the user's visit when they booked it. */
fun ClassEntity.toConfiguration(isWaitlist: Boolean, isReadOnly: Boolean): ClassConfiguration =
    ClassConfiguration(
        classInstanceId = id,
        classLocation = location.id,
        visitId = (enrollmentStatus as? ClassEnrollmentStatus.Booked)?.visitId,
        isWaitlist = isWaitlist,
        isReadOnly = isReadOnly,
    )
