package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import classsettings.ClassSettings
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassSchedule
import com.weldaza.fma.feature.book.BookableState
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.GetBookingTabs
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetIdentityUserFirstName
import com.weldaza.luckypunch36601.R
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The class detail header: title, date, time, room, the payment flag and the availability and
 * booking chips, and adding the class to the device calendar.
 */
class ClassHeaderViewModel(
    val calendarEnabled: LiveData<Boolean>,
    private val getUserCalendars: GetBookingTabs,
    private val addClassesToCalendar: AddClassesToCalendar,
    private val hasRelatedUsers: HasRelatedUsers,
    private val getIdentityUserFirstName: GetIdentityUserFirstName,
    private val getSelectedLocation: GetSelectedLocation,
    private val getWapGlobalSettings: GetWapGlobalSettings,
) {
    private val classEntity = MutableLiveData<ClassEntity>()
    private val isEnrollment = MutableLiveData(false)
    private val settings = MutableLiveData<ClassSettings>()

    val title: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(classEntity) { value = it.name }
    }

    val date: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(classEntity) { value = it.startDateTime?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)) }
    }

    val dateVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(classEntity) { value = it.schedule is ClassSchedule.Scheduled }
    }

    val time: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(classEntity) { entity ->
            val formatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            value = entity.startDateTime?.let { start ->
                listOfNotNull(start.format(formatter), entity.endDateTime?.format(formatter)).joinToString(" - ")
            }
        }
    }

    /** "TBD" while an enrollment's time is not set. */
    val enrollmentTime: LiveData<String> = MediatorLiveData<String>().apply {
        fun update() {
            val entity = classEntity.value ?: return
            value = if (isEnrollment.value == true && entity.schedule is ClassSchedule.TimeToBeDetermined) "TBD" else null
        }
        addSource(classEntity) { update() }
        addSource(isEnrollment) { update() }
    }

    val room: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(classEntity) { value = it.room }
    }

    val roomVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(classEntity) { value = !it.room.isNullOrBlank() }
    }

    /** The class must be paid for before it is booked. */
    val paymentFlag: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(classEntity) { value = it.requiresPayment && !it.isEnrolled }
    }

    @DrawableRes
    fun getPaymentFlagDrawableResId(): Int = R.drawable.ic_info_black

    /** How full the class is. */
    val itemState: LiveData<BookableState> = MediatorLiveData<BookableState>().apply {
        addSource(classEntity) { entity ->
            value = when (entity.enrollmentStatus) {
                ClassEnrollmentStatus.Bookable -> BookableState.Bookable(entity.spotsLeft, entity.capacity)
                ClassEnrollmentStatus.Waitlistable -> BookableState.Full
                ClassEnrollmentStatus.Unavailable -> if (entity.hasEnded) BookableState.Closed else BookableState.Unavailable
                else -> null
            }
        }
    }

    /** The user's booking of the class. */
    val detailState: LiveData<BookableState> = MediatorLiveData<BookableState>().apply {
        addSource(classEntity) { entity ->
            value = when (val status = entity.enrollmentStatus) {
                is ClassEnrollmentStatus.Booked -> if (status.isCancelled) BookableState.Cancelled else BookableState.Reserved
                is ClassEnrollmentStatus.Waitlisted -> BookableState.Waitlisted(status.position)
                else -> null
            }
        }
    }

    val showStaff: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(settings) { value = it.showStaff }
    }

    fun onClassSettingsLoaded(classSettings: ClassSettings) {
        settings.postValue(classSettings)
    }

    fun onClassEntityChanged(entity: ClassEntity) {
        classEntity.postValue(entity)
    }

    fun setEnrollment(enrolling: Boolean) {
        isEnrollment.value = enrolling
    }

    /** Whether the user can pick whom they book for. */
    suspend fun canBookForOthers(): Boolean = hasRelatedUsers(Unit)

    /** Adds the class to a device calendar, titled for the user; answers the new event ids. */
    suspend fun addToCalendar(calendarId: Long): List<Long> {
        val entity = classEntity.value ?: return emptyList()
        val firstName = getIdentityUserFirstName(Unit).orEmpty()
        return addClassesToCalendar(AddClassesToCalendar.Params(calendarId, listOf(entity), firstName))
    }
}
