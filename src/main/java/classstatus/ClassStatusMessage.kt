package classstatus

import bookingmapper.toMessageRes
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity

object ClassStatusMessage {
    fun resolve(classEntity: ClassEntity, isLoggedIn: Boolean, canCheckIn: Boolean, isFamilyAccount: Boolean): Int =
        classEntity.toMessageRes(
            isLoggedIn,
            classEntity.isEnrolled,
            classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlisted,
            canCheckIn,
            isFamilyAccount,
        )
}
