package com.weldaza.fma.feature.book.presentation

import android.net.Uri
import com.galrelor.pickaspot.domain.SpotMap
import com.galrelor.pickaspot.domain.SpotNumber
import com.galrelor.pickaspot.ui.param.ClassConfiguration
import com.weldaza.fma.core.domain.ClassEntity

/** Where the class detail screen goes next, or what it shows once. */
sealed class ClassDetailNavigation {

    sealed class Destination : ClassDetailNavigation() {
        object SignInRequired : Destination()
        data class ConfirmCancel(val classEntity: ClassEntity) : Destination()
        object CancelEarly : Destination()
        object CancelLate : Destination()
        object LeaveWaitlist : Destination()
        data class BookingConfirmation(
            val classEntity: ClassEntity,
            val calendarEnabled: Boolean,
            val spotNumber: SpotNumber?,
        ) : Destination()
        data class SpotNotAvailable(
            val spotMap: SpotMap?,
            val classEntity: ClassEntity,
            val calendarEnabled: Boolean,
        ) : Destination()
    }

    sealed class PrimaryAction : ClassDetailNavigation() {
        object BookClass : PrimaryAction()
        object Waitlist : PrimaryAction()
        object ShowClassDetails : PrimaryAction()
        object Other : PrimaryAction()
        data class ReloadClass(val classEntity: ClassEntity) : PrimaryAction()
    }

    sealed class Booking : ClassDetailNavigation() {
        data class WaitlistConfirmed(val classEntity: ClassEntity) : Booking()
    }

    sealed class PickASpot : ClassDetailNavigation() {
        data class ShowPickASpot(val className: String, val classConfiguration: ClassConfiguration) : PickASpot()
        data class Book(val classTitle: String?) : PickASpot()
        data class Waitlist(val classTitle: String?) : PickASpot()
    }

    sealed class PickASpotNavigation : ClassDetailNavigation() {
        data class PickASpotScreen(
            val classConfiguration: ClassConfiguration,
            val subscriberClientId: String,
            val className: String,
        ) : PickASpotNavigation()
        data class ReservationSpot(val spotId: String) : PickASpotNavigation()
    }

    sealed class Livestream : ClassDetailNavigation() {
        data class Open(val uri: Uri) : Livestream()
        data class Join(val uri: Uri) : Livestream()
        object Unavailable : Livestream()
        object Disabled : Livestream()
    }

    sealed class Message : ClassDetailNavigation() {
        object WaitlistRemoved : Message()
    }

    /** What the screen hands back to the main screen when it closes after a booking change. */
    sealed class Result : ClassDetailNavigation() {
        object BookingCanceled : Result()
        object WaitlistLeft : Result()
    }

    data class SiteSignUp(val siteName: String) : ClassDetailNavigation()
    data class ShowErrorMessage(val message: String) : ClassDetailNavigation()
    data class ShowClassBooked(val classTitle: String) : ClassDetailNavigation()
}
