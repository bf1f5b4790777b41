package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.addons.AddOnViewDataV2
import app.addons.PricingOptionViewData
import bookingrequests.AppointmentBookingRequest
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentPricingOptions
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.util.DateUtils
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Date
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject

/**
 * Holds the service being booked and its note across configuration changes of the screen.
 */
class PendingServiceViewModel : ViewModel() {

    private val bookAppointment by inject<BookAppointment>(BookAppointment::class.java)
    private val getSelectedLocation by inject<GetSelectedLocation>(GetSelectedLocation::class.java)
    private val getAppointmentPricingOptions by inject<GetAppointmentPricingOptions>(GetAppointmentPricingOptions::class.java)

    private var pendingService: PendingServiceData? = null
    private val enabled = true

    private val mutableNote = MutableLiveData<String>()
    private val note: LiveData<String> = mutableNote

    private val mutableAddOns = MutableLiveData<List<AddOnViewDataV2>>(emptyList())
    private val mutableBookingResult = SingleLiveEvent<BookingResult>()
    private val mutablePricingOptions = MutableLiveData<Pair<List<PricingOptionViewData>, List<PricingOptionViewData>>>()
    private val mutablePricingOption = MutableLiveData<PricingOptionViewData?>()

    /** True until the add-on step has been passed once; later time changes go straight to the summary. */
    var isFirstRun: Boolean = true

    fun getPendingService() = pendingService

    fun isEnabled() = enabled

    fun getNote() = note

    /** The add-ons chosen for the service. */
    fun getAddOns(): LiveData<List<AddOnViewDataV2>> = mutableAddOns

    /** The pricing options on sale for the service (first) and the user's passes for it (second). */
    fun getPricingOptions(): LiveData<Pair<List<PricingOptionViewData>, List<PricingOptionViewData>>> = mutablePricingOptions

    /** The pricing option or pass chosen to pay for the service. */
    fun getPricingOption(): LiveData<PricingOptionViewData?> = mutablePricingOption

    /** How the last booking ended; each result is delivered once. */
    fun getBookingResult(): LiveData<BookingResult> = mutableBookingResult

    /**
     * Replaces any earlier service; staff and start time set before this call are not carried
     * over.
     */
    fun setPendingService(service: PendingServiceData) {
        this.pendingService = service
    }

    fun setNote(note: String) {
        mutableNote.value = note
    }

    fun setAddOns(addOns: List<AddOnViewDataV2>) {
        mutableAddOns.value = addOns
    }

    /**
     * Does nothing until setPendingService has been called.
     */
    fun selectPricingOption(option: PricingOptionViewData) {
        mutablePricingOption.value = option
    }

    /**
     * Loads what can pay for the pending service: the options on sale with their prices and session
     * counts, and the user's passes with their sessions left and expiry. Nothing changes when the
     * studio cannot say.
     */
    fun loadPricingOptions() {
        val service = pendingService ?: return
        viewModelScope.launch {
            val response = getAppointmentPricingOptions(service.serviceTypeId) ?: return@launch
            val currency = NumberFormat.getCurrencyInstance()
            mutablePricingOptions.value = response.pricingOptions.map {
                PricingOptionViewData(
                    name = it.name,
                    otherAvailablePassCount = it.sessions,
                    otherAvailablePricingOptionCount = it.sessions,
                    price = it.price?.let(currency::format),
                    isSingleSession = it.sessions == 1,
                )
            } to response.passes.map {
                PricingOptionViewData(
                    name = it.name,
                    otherAvailablePassCount = it.remaining,
                    otherAvailablePricingOptionCount = it.remaining,
                    expirationDate = it.expirationDate?.let(LocalDate::parse),
                    isSingleSession = it.remaining == 1,
                )
            }
        }
    }

    fun setStaffId(staffId: Int) {
        pendingService?.staffId = staffId
    }

    fun setStartTime(startTime: String) {
        pendingService?.startTime = startTime
    }

    /**
     * Books the pending service with its staff member at its start time, for its duration, with the
     * note and the chosen add-ons, at the selected location. Without a service or a start time nothing is booked.
     */
    fun book() {
        val service = pendingService ?: return
        val start = service.startTime?.let { DateUtils.dateTimeFormat.parse(it) } ?: return
        val end = Date(start.time + (service.duration ?: 0) * 60_000L)
        viewModelScope.launch {
            val result = bookAppointment(
                AppointmentBookingRequest(
                    sessionTypeId = service.serviceTypeId.toString(),
                    staffId = service.staffId.toString(),
                    locationId = getSelectedLocation().locationId.toString(),
                    startDateTime = start,
                    endDateTime = end,
                    note = note.value.orEmpty(),
                    addOnIds = mutableAddOns.value.orEmpty().map { it.id }
                )
            )
            mutableBookingResult.value = result
        }
    }
}
