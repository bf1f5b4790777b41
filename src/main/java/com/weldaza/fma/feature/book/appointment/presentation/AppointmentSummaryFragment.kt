/*
 * Shows the summary of an appointment about to be booked and drives the booking from it. At view
 * creation the fragment asks the activity-scoped PendingServiceViewModel for pricing options,
 * renders the pending service with its add-ons, pricing option, selected user and note in Compose,
 * and calls book() from the primary button. The booking result picks the next step. On success a
 * reminder is scheduled and a confirmation sheet is shown, which can offer the calendar after a
 * permission request. When payment is needed, the purchase screen opens with a draft appointment.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import analytics.Analytics
import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import app.addons.PricingOptionViewData
import com.weldaza.fma.core.compose.theme.Theme
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.feature.book.BookToolbar
import com.weldaza.fma.feature.book.BookingDestination
import com.weldaza.fma.feature.book.BookingSuccessBottomSheetState
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingServiceViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.showServicesBottomSheet
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.toService
import com.weldaza.fma.feature.common.navigation.NavigationHelper
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.util.showAddNoteBottomSheet
import com.weldaza.fma.feature.location.util.showBookingConfirmation
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.Staff
import com.weldaza.fma.util.AppointmentReminders
import com.weldaza.fma.util.CalendarUtil
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AppointmentSummaryFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the pending service, add-ons, pricing option and note set on
     * earlier booking screens of the same activity are read here.
     */
    private val appointmentViewModel: PendingServiceViewModel by activityViewModels()
    /**
     * Koin's activity-scoped instance supplies the user shown on the summary and the identity user
     * id passed to the reminder.
     */
    private val userViewModel: UserViewModel by sharedViewModel()

    /** The booked appointment offered to the calendar, once calendar access is granted. */
    private var calendarAppointment: Appointment? = null
    /**
     * Registered as a field initializer because launchers must be registered before the fragment
     * is started. The callback receives only the grant map, so the appointment is read from
     * calendarAppointment. The calendar is offered only when every requested permission comes back
     * granted.
     */
    private val calendarPermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        val appointment = calendarAppointment
        if (appointment != null && granted.values.all { it }) offerCalendar(appointment)
    }

    @SuppressLint("UnrememberedMutableState")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // What can pay for the service is asked for at once, so the sheet has it when opened.
        appointmentViewModel.loadPricingOptions()
        // Booked: the confirmation, and the flow is done when it closes. Without a pass the service is bought first; a taken time or a
        // refusal is told.
        appointmentViewModel.getBookingResult().observe(viewLifecycleOwner) { result ->
            when (result) {
                is BookingResult.Booked -> showBookedConfirmation(result.appointment)
                is BookingResult.PaymentRequired -> openPosServices()
                is BookingResult.InvalidTime ->
                    Toast.makeText(requireContext(), R.string.appointment_invalid_time, Toast.LENGTH_SHORT).show()
                is BookingResult.BookingFailed ->
                    Toast.makeText(requireContext(), result.message.ifEmpty { getString(R.string.generic_error_message) }, Toast.LENGTH_SHORT).show()
            }
        }
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle, the same owner the
            // booking result observer uses, so neither outlives the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Theme {
                    AppointmentSummaryLayout(state = rememberScaffoldState(),
                        toolbar = {
                            BookToolbar(navigateUp = { NavigationHelper.navigateBack(findNavController(), requireActivity()) })
                        }) {
                        // Without a pending service the scaffold body stays empty.
                        appointmentViewModel.getPendingService()?.let { pendingService ->
                            val addOns = appointmentViewModel.getAddOns().observeAsState(emptyList())
                            val pricingOption = appointmentViewModel.getPricingOption().observeAsState()
                            // The pricing option click does nothing until loadPricingOptions has
                            // posted its pair of option and pass lists. A pick goes back through
                            // selectPricingOption and reaches the summary through the observed
                            // state. The note sheet opens with the current note, or an empty
                            // string when there is none. The primary button only calls book(), and
                            // what follows arrives through the result observer set up above.
                            AppointmentSummaryView(
                                serviceData = pendingService.toService(addOns.value, pricingOption.value),
                                user = userViewModel.selectedUser.observeAsState(),
                                note = appointmentViewModel.getNote().observeAsState(),
                                cancellationPolicy = "Free cancellations 24 hours before your booking. Late cancellations and no-shows will be charged \$X.XX.",
                                onPricingOptionClick = {
                                    appointmentViewModel.getPricingOptions().value?.let { (pricingOptions, passes) ->
                                        showPricingOptions(pricingOptions, passes) { appointmentViewModel.selectPricingOption(it) }
                                    }
                                },
                                onNotesClick = { val bookingNote = appointmentViewModel.getNote().value
                                    showAddNoteBottomSheet(bookingNote.orEmpty()) { note -> appointmentViewModel.setNote(note) }
                                },
                                onPrimaryButtonClick = { appointmentViewModel.book() })
                        }
                    }
                }
            }
        }
    }

    /**
     * The booking's confirmation: the review prompt is set for the appointment's end, the calendar
     * is offered (asking for calendar access first), and closing the sheet ends the booking flow.
     */
    private fun showBookedConfirmation(appointment: Appointment) {
        // With no current gym, the site id is null and the app name is used as the gym name.
        val gym = getFMAApplication().getCurrentGym()
        AppointmentReminders.schedule(
            context, appointment.appointmentID.toInt(), gym?.siteId, gym?.name ?: getString(R.string.bma_app_name),
            appointment.endDateTime, userViewModel.selectedIdentityUserId()
        )
        // Tapping add to calendar stores the appointment before launching the permission request,
        // because the permission callback reads it from that field. Dismissing the sheet finishes
        // the whole activity, not just this fragment.
        showBookingConfirmation(
            state = BookingSuccessBottomSheetState(
                type = BookingDestination.AppointmentDestination(appointment, userViewModel.selectedUser.value?.firstName),
                isAppointmentReservation = true
            ),
            onAddToCalendarClick = {
                calendarAppointment = appointment
                calendarPermission.launch(arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR))
            },
            onDismiss = { requireActivity().finish() }
        )
    }

    /**
     * Builds one event from the session type and location names, either of which may be null, and
     * from the appointment's start and end, then ignores the dialog's result.
     */
    private fun offerCalendar(appointment: Appointment) {
        val event = CalendarUtil.CalendarEvent().apply {
            title = appointment.sessionType?.name
            location = appointment.location?.name
            startDate = appointment.startDateTime
            endDate = appointment.endDateTime
        }
        CalendarUtil.showAddToCalendarDialog(listOf(event), { _, _ -> }, activity)
    }

    /** Opens buying, with the appointment to book once a pricing option is bought. */
    private fun openPosServices() {
        val pendingService = appointmentViewModel.getPendingService() ?: return
        // The draft holds only the session type, a Staff carrying just the pending service's staff
        // id, the start time string and the current note.
        val appointment = Appointment.Builder()
            .setSessionType(pendingService.toSessionType())
            .setStaff(Staff().apply { id = pendingService.staffId.toLong() })
            .setStartDateTimeString(pendingService.startTime)
            .setNotes(appointmentViewModel.getNote().value)
            .build()
        val arguments = Bundle()
        // The draft appointment and the analytics origin travel as extras of the buy-services
        // intent under these two keys.
        arguments.putParcelable("posServicesFragment_ARG_APPOINTMENT", appointment)
        arguments.putString("posServicesFragment_ARG_REGION", Analytics.Origin.appointmentDetails)
        startActivity(NavigationActivityHelper.buyServicesIntent(context, arguments))
    }
}

/**
 * Places the content in a full-size box already padded by the scaffold's insets below the top bar.
 * The same padding values are still passed to content, so applying them again there pads twice.
 */
@Composable
fun AppointmentSummaryLayout(
    state: ScaffoldState = rememberScaffoldState(),
    toolbar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit = {},
) {
    Scaffold(
        scaffoldState = state,
        topBar = toolbar,
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart,
        ) {
            content(paddingValues)
        }
    }
}

/**
 * Public entry point, callable from any fragment, that forwards to the private sheet helper. The
 * summary's pricing option click is one caller.
 */
fun Fragment.showPricingOptions(
    pricingOptions: List<PricingOptionViewData>,
    passes: List<PricingOptionViewData>,
    onItemClick: (PricingOptionViewData) -> Unit
) {
    showPricingOptionBottomSheet(pricingOptions, passes, onItemClick)
}

// Shows the bottom sheet with the studio's pricing options for the service and the user's passes
// for it, and passes the pick on.
private fun Fragment.showPricingOptionBottomSheet(
    pricingOptions: List<PricingOptionViewData>,
    passes: List<PricingOptionViewData>,
    onItemClick: (PricingOptionViewData) -> Unit
) {
    // Two lists go to showServicesBottomSheet, the priced options first and the pass entries
    // without a price second.
    showServicesBottomSheet(pricingOptions, passes) { onItemClick(it) }
}
