/*
 * Shows one appointment's details in Compose and turns the detail view model's one-shot events
 * into dialogs, navigation and activity launches. The ComposeView built in onCreateView reads
 * LiveData from the detail and user view models. UI callbacks such as time selection, notes and
 * the primary button write back into the detail view model. Events from eventsLive go to handlers
 * that report errors through errorState, confirm bookings through a bottom sheet or
 * bookingSuccessState, or open login, purchase, profile and payment screens through
 * activityLauncher, whose successful result reruns primaryAction. Calendar access is cached in
 * hasCalendarPermission, and GateKeeper results drive a write-then-read permission chain that ends
 * in the add-to-calendar dialog.
 */
package com.weldaza.fma.feature.book

import analytics.logAppScreen
import analytics.logInteraction
import analytics.logSelection
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbScreen
import analytics.Analytics
import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import appointmentevents.AppointmentViewEvent
import breadcrumbs.BreadcrumbNames
import credentials.CredentialsManager
import com.android.volley.VolleyError
import com.weldaza.fma.core.compose.ErrorDialog
import com.weldaza.fma.core.compose.ErrorDialogState
import com.weldaza.fma.core.compose.ErrorType
import com.weldaza.fma.core.compose.TextFieldDialog
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.book.presentation.AppointmentState
import com.weldaza.fma.feature.book.presentation.viewmodel.AppointmentDetailViewModel
import com.weldaza.fma.feature.common.navigation.NavigationHelper
import com.weldaza.fma.feature.familyaccounts.presentation.UserSelectionActivity
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.util.showBookingConfirmation
import com.weldaza.fma.feature.navigation.NavigationActions
import com.weldaza.fma.feature.profile.CallToCompleteProfileFragment
import com.weldaza.fma.feature.profile.EditProfileActivity
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.util.AppointmentReminders
import com.weldaza.fma.util.CalendarUtil
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.fma.util.NotificationPermissions
import com.weldaza.fma.views.AddPaymentCardActivity
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.luckypunch36601.R
import com.galrelor.domain.VisitCancelStatus
import com.galrelor.gatekeeper.GateKeeper
import com.galrelor.gatekeeper.PermissionStatus
import java.time.LocalDateTime
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import profilecheck.ProfileCheckResult
import scheduleitem.ScheduleItemIntents

class AppointmentDetailFragment: BaseFragment() {
    /**
     * The view model's saved state is seeded from the fragment arguments, or from an empty bundle
     * when none were passed, so it reads its starting data from the navigation arguments.
     */
    private val appointmentDetailViewModel: AppointmentDetailViewModel by stateViewModel(state = {
        arguments ?: Bundle.EMPTY
    })
    /**
     * Scoped to the host activity through Koin's sharedViewModel, so the selected user and refresh
     * flags outlive this fragment's view.
     */
    private val userViewModel: UserViewModel by sharedViewModel()
    /**
     * Credentials manager, used here for login checks, the site id and gym info.
     */
    private val appComponent = getFMAApplication().credentialsManager

    /**
     * Registered as a property initializer because activity-result launchers must exist before the
     * fragment starts. Login, purchase, profile editing and card entry all go through this
     * launcher, so finishing any of them successfully resumes the booking by calling primaryAction
     * again.
     */
    private val activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 555 is a further result code that also retries the primary action
        if (result.resultCode == Activity.RESULT_OK || result.resultCode == 555) {
            appointmentDetailViewModel.primaryAction()
        }
    }

    /**
     * ErrorDialog in the composition renders this state, and showError is the single place that
     * writes to it.
     */
    private val errorState = ErrorDialogState()
    private val bookingSuccessState = BookingSuccessDialogState<BookingDestination>()
    /**
     * True when either WRITE_CALENDAR or READ_CALENDAR is granted. It is refreshed only in
     * onCreateView and after a denial, so it can be stale after a grant.
     */
    private var hasCalendarPermission = false

    /**
     * Schedules a reminder only for a logged-in user, keyed by the appointment id (0 when the id
     * is null) and timed from endDateTime. The gym name falls back to the app name when there is
     * no current gym.
     */
    private fun addAppointmentToCalendar(appointment: Appointment) {
        if (appComponent.isUserLoggedIn()) {
            val gym = getFMAApplication().getCurrentGym()
            val gymName = gym?.name ?: getString(R.string.bma_app_name)

            AppointmentReminders.schedule(
                context, appointment.appointmentID?.toInt() ?: 0,
                appComponent.siteId(), gymName, appointment.endDateTime,
                userViewModel.selectedIdentityUserId())
        }
    }

    /**
     * Sets the analytics origin and turns on refreshing before the picker opens. The chosen user
     * comes back through userViewModel, not through an activity result.
     */
    private fun openUserSelection() {
        userViewModel.setAnalyticsOrigin(Analytics.Origin.appointmentDetails, BreadcrumbNames.appointmentBooking)
        userViewModel.setRefreshing(true)
        val intent = Intent(requireContext(), UserSelectionActivity::class.java)
        intent.putExtra("title_res_id", R.string.who_are_you_booking_for)
        intent.putExtra("region", Analytics.Origin.appointmentDetails)
        startActivity(intent)
    }

    /**
     * The event's appointment is rebuilt with a session type whose id comes from the event (0 if
     * absent) and whose name comes from the currently loaded state ("" if absent). For example,
     * event id 42 and loaded name "Massage" give SessionType(42, "Massage").
     */
    private fun handleBookedAppointment(appointment: Appointment) {
        val firstName = userViewModel.selectedUser.value?.firstName
        val sessionName = appointmentDetailViewModel.appointmentDataLive
            .value
            ?.appointment
            ?.sessionType
            ?.name ?: ""
        val sessionType = SessionType().apply {
            id = appointment.sessionType?.id ?: 0
            name = sessionName
        }
        val appointment = appointment.copy(sessionType = sessionType)
        // The development flag chooses between the bottom sheet and the Compose dialog held in
        // bookingSuccessState.
        if (DevelopmentFlags.BOOKING_SUCCESS_BOTTOM_SHEET.isEnabled) {
            showBookingConfirmation(
                state = BookingSuccessBottomSheetState(
                    type = BookingDestination.AppointmentDestination(
                        appointment = appointment,
                        firstName = firstName
                    ),
                    isAppointmentReservation = true
                ),
                // Without calendar permission the sheet's calendar action asks for it first.
                onAddToCalendarClick = {
                    if (hasCalendarPermission) {
                        // Closes the screen first, then schedules the reminder for the rebuilt
                        // appointment.
                        NavigationHelper.navigateBack(findNavController(), requireActivity())
                        addAppointmentToCalendar(appointment)
                    } else {
                        logAppScreen(
                            BreadcrumbRegion(Analytics.Origin.appointmentDetails),
                            Analytics.Screens.bottomSheet
                        )
                        requestCalendarPermission()
                    }
                }
            )
        } else {
            // The permission flag lets the dialog offer the permission request path instead of the
            // add action.
            bookingSuccessState
                .show(
                    BookingDestination.AppointmentDestination(
                        appointment = appointment,
                        firstName = firstName
                    ),
                    hasCalendarPermission
                )
        }
    }

    /**
     * When the loaded state has a session type, the error is rewrapped as an ApplicationException
     * carrying the session name and the original message. That means even a VolleyError shows as a
     * message here, not as a network error. Without a session type, the raw exception goes to
     * showError.
     */
    private fun handleBookingError(exception: Throwable) {
        val appointment = appointmentDetailViewModel.appointmentDataLive.value?.appointment
        val sessionType = appointment?.sessionType
        if (sessionType != null) {
            val message = getString(R.string.appointment_error_default,
                    sessionType.name,
                    exception.message)
            showError(ApplicationException(message))
        } else {
            showError(exception)
        }
    }

    /**
     * Shows the late cancel error with the session type name and the site's contact title.
     */
    private fun showLateCancelError() {
        // Returns silently when nothing is loaded or the appointment has no session type. The
        // contact title falls back to the app name.
        val appointment = appointmentDetailViewModel.appointmentDataLive.value?.appointment ?: return
        val sessionType = appointment.sessionType ?: return
        val site = appComponent.getGymInfo()
        val contactTitle = site?.contact?.title ?: getString(R.string.bma_app_name)
        showError(ApplicationException(getString(R.string.appointment_late_cancel_no_visits, sessionType.name, contactTitle)))
    }

    /**
     * The events list stays empty unless the state is BookedAppointment. In that case it holds the
     * visit's time span, and the reminder keyed by the visit id is cancelled for logged-in users.
     */
    private fun showVisitCancelledDialog() {
        val userId = userViewModel.selectedIdentityUserId()
        val events = mutableListOf<CalendarUtil.CalendarEvent>()
        userViewModel.setRefreshing(true)
        // Opened as AppointmentDetailsActivity, the screen that listed the visit learns of the cancel from the result.
        activity?.setResult(Activity.RESULT_OK)

        val latestState = appointmentDetailViewModel.appointmentDataLive.value
        if (latestState is AppointmentState.BookedAppointment) {
            val startTime: Date = latestState.visit.startDateTime
            val endTime: Date = latestState.visit.endDateTime
            val event = CalendarUtil.CalendarEvent().apply {
                title = latestState.appointment.sessionType?.name
                startDate = startTime
                endDate = endTime
            }
            events.add(event)

            if (appComponent.isUserLoggedIn()) {
                val gym = getFMAApplication().getCurrentGym()
                val gymName = gym?.name ?: getString(R.string.bma_app_name)
                AppointmentReminders.cancel(context,
                    latestState.visit.id.toInt(),
                    appComponent.siteId(), gymName, endTime, userId)
            }
        }

        // When NotificationPermissions reports a grant, the remove-from-calendar dialog comes
        // first and the success alert follows. Either way, dismissing the alert navigates back.
        if (NotificationPermissions.areGranted(requireContext())) {
            CalendarUtil.showRemoveFromCalendarDialog(events, activity) { _, _ ->
                dialogHelper.showAlert(
                        R.string.dialog_success_title,
                        R.string.dialog_appointment_has_been_canceled_message
                ) { _, _ -> NavigationHelper.navigateBack(findNavController(), activity) }
            }
        } else {
            dialogHelper.showAlert(
                    R.string.dialog_success_title,
                    R.string.dialog_appointment_has_been_canceled_message
            ) { _, _ -> NavigationHelper.navigateBack(findNavController(), activity) }
        }
    }

    /**
     * Does nothing unless the loaded state is BookedAppointment. A CANCELLABLE_LATE status selects
     * the late-cancel warning text. Only the positive button calls cancelAppointment; any other
     * button just closes the dialog.
     */
    private fun showCancelConfirmation() {
        val dataValue = appointmentDetailViewModel.appointmentDataLive.value
        val appointmentData = (dataValue as? AppointmentState.BookedAppointment) ?: return

        val title = getString(R.string.dialog_attention_title)
        val message = if (appointmentData.cancelStatus == VisitCancelStatus.CANCELLABLE_LATE) {
            getString(R.string.appointment_late_cancel_message, appointmentData.appointment.sessionType?.name)
        } else {
            getString(R.string.appointment_cancel_confirmation_message, appointmentData.appointment.sessionType?.name)
        }

        dialogHelper.showConfirmation(title,
                message) { dialogInterface, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) appointmentDetailViewModel.cancelAppointment()
        }
    }

    /**
     * Maps an exception to an error type. A VolleyError becomes Network, any other exception with
     * a message becomes Message(text), and a null message becomes Generic. For example,
     * ApplicationException("Full") shows "Full".
     */
    private fun showError(exception: Throwable) {
        if (exception is VolleyError) {
            errorState.show(ErrorType.Network)
        } else {
            val message = exception.message
            if (message != null) {
                errorState.show(ErrorType.Message(message))
            } else {
                errorState.show(ErrorType.Generic)
            }
        }
    }

    /**
     * Matches the exact message strings "visitNotFound" and "bookableTimesNotFound". Any other
     * message, including null, gets the generic retrieve error. The screen then closes because
     * there is nothing to show.
     */
    private fun showRetrieveError(exception: Throwable) {
        val errorMessage = when (exception.message) {
            "visitNotFound" -> getString(R.string.visit_not_found)
            "bookableTimesNotFound" -> getString(R.string.bookable_times_not_found)
            else -> getString(R.string.error_retrieving_visit)
        }
        // show a toast and close the screen
        Toast.makeText(requireActivity(),
                errorMessage,
                Toast.LENGTH_SHORT).show()
        NavigationHelper.navigateBack(findNavController(), requireActivity())
    }

    private fun showInvalidTimeError() {
        showError(ApplicationException(getString(R.string.appointment_invalid_time)))
    }

    /**
     * The user's choice comes back through the listener registered under billingDialogResultKey.
     */
    private fun showMissingBillingInfoDialog() {
        NavigationActions.showDialog(
            this,
            getString(R.string.profile_missing_billing_info_title),
            getString(R.string.profile_missing_billing_info),
            getString(R.string.profile_missing_billing_info_button),
            getString(R.string.not_now),
            billingDialogResultKey
        )
    }

    /**
     * An editable profile gets a confirm dialog whose result arrives under profileDialogResultKey.
     * Otherwise the call screen opens with the location phone, which may be null.
     */
    private fun handleMissingProfile(canCreateProfile: ProfileCheckResult) {
        if (canCreateProfile.canEditProfile) {
            NavigationActions.showDialog(
                this,
                getString(R.string.profile_missing_required_fields_title),
                getString(R.string.profile_missing_required_fields),
                getString(R.string.profile_missing_required_fields_button),
                getString(R.string.not_now),
                profileDialogResultKey
            )
        } else {
            // navigate to Call To Complete Profile screen, which offers to call the location
            val phone = appointmentDetailViewModel.appointmentDataLive.value?.appointment?.location?.phone
            NavigationActions.navigateToCallToCompleteProfile(
                this,
                phone,
                phone,
                CallToCompleteProfileFragment.Action.BOOK
            )
        }
    }

    /**
     * The bundle keys and region are read by the services screen. Launching through
     * activityLauncher means a successful purchase retries the booking.
     */
    private fun openPosServices(appointment: Appointment) {
        val posServicesFragmentBundle = Bundle()
        posServicesFragmentBundle.putParcelable("posServicesFragment_ARG_APPOINTMENT", appointment)
        posServicesFragmentBundle.putString("posServicesFragment_ARG_REGION", Analytics.Origin.appointmentDetails)
        val buyServicesIntent = NavigationActivityHelper.buyServicesIntent(context, posServicesFragmentBundle)
        activityLauncher.launch(buyServicesIntent)
    }

    /**
     * Opens authentication in LOGIN mode; a successful login reruns primaryAction through
     * activityLauncher.
     */
    private fun openAuthentication() {
        val intent = Intent(context, AuthenticationActivity::class.java)
        val startBundle = AuthenticationArgs(AuthenticationActivity.StartMode.LOGIN).toBundle()
        intent.putExtras(startBundle)
        activityLauncher.launch(intent)
    }

    /**
     * Runs in order: cache the permission state, register the result listeners, register the
     * GateKeeper requests and observe their results, observe view events, then build the
     * ComposeView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        updateCalendarPermissionState()
        registerFragmentResultListeners()
        // The calendar permission list used to filter GateKeeper results that share this
        // fragment's key.
        val calendarRequestCodes = NotificationPermissions.calendarPermissions()
        activity?.let {
            GateKeeper.registerPermissionRequest(
                it, javaClass.simpleName, this,
                this
            )
        }

        activity?.let { activity ->
            val gateKeeperKey = javaClass.simpleName
            // Multiple-permission requests are registered under the class simple name, the same
            // key looked up in permissionResults below.
            GateKeeper.registerMultiplePermissionRequest(activity, gateKeeperKey, this,)
            val observable =
            GateKeeper.permissionResults()[gateKeeperKey]
            // The observer is tied to the view lifecycle rather than the fragment lifecycle, and
            // it filters on the calendar permission list because other permission results can
            // arrive under the same key.
            observable?.observe(viewLifecycleOwner) { data ->
                if (calendarRequestCodes.contains(data.permission)) {
                    // Results with a null status are ignored.
                    data.status?.let { result ->
                        if (result is PermissionStatus.Granted) {
                            // A WRITE_CALENDAR grant triggers a READ_CALENDAR request. Any other
                            // granted calendar permission opens the add sheet, so the sheet
                            // appears only after the second grant in the chain.
                            if (result.permission == Manifest.permission.WRITE_CALENDAR) {
                                GateKeeper.requestPermission(
                                        this,
                                        Manifest.permission.READ_CALENDAR to
                                                getString(R.string.calendar_rationale))

                            } else {
                                showAddToCalendarSheet()
                            }
                        } else if (result is PermissionStatus.Denied) {
                            // Refreshes the cache so the next booking dialog offers the permission
                            // request again.
                            updateCalendarPermissionState()
                        }
                    }
                }
            }
        }
        // Observed with the view lifecycle, so events stop reaching handlers once the view is
        // destroyed.
        val eventsObserver = appointmentDetailViewModel.eventsLive
        eventsObserver.observe(
            viewLifecycleOwner,
            Observer { event ->
                when (event) {
                    is AppointmentViewEvent.Booked -> handleBookedAppointment(event.appointment)
                    AppointmentViewEvent.ConfirmCancel -> showCancelConfirmation()
                    AppointmentViewEvent.Cancelled -> showVisitCancelledDialog()
                    AppointmentViewEvent.MissingBillingInfo -> showMissingBillingInfoDialog()
                    is AppointmentViewEvent.MissingProfile -> handleMissingProfile(event.canCreateProfile)
                    is AppointmentViewEvent.PurchaseRequired -> openPosServices(event.appointment)
                    AppointmentViewEvent.LoginRequired -> openAuthentication()
                    AppointmentViewEvent.InvalidTime -> showInvalidTimeError()
                    is AppointmentViewEvent.BookingError -> handleBookingError(event.exception)
                    is AppointmentViewEvent.LateCancelNotAllowed -> showLateCancelError()
                    is AppointmentViewEvent.RetrieveError -> showRetrieveError(event.exception)
                    is AppointmentViewEvent.GeneralError -> showError(event.exception)
                    // Loading and Loaded drive the view model's own loading flag.
                    AppointmentViewEvent.Loading, AppointmentViewEvent.Loaded -> Unit
                }
            },
        )

        // Disposing on view-tree lifecycle destruction ends the composition together with the
        // fragment's view.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // Dialog visibility lives only in the composition, so it resets whenever the
                    // composition is created anew.
                    val showNotesDialog = remember { mutableStateOf(false) }
                    val scaffoldState = rememberScaffoldState()
                    val showOptionsDialog = remember { mutableStateOf<Any?>(null) }
                    // The notes dialog reads and writes notesState in the view model directly;
                    // dismissing it only hides the dialog.
                    if (showNotesDialog.value) TextFieldDialog(
                        stringResource(R.string.appointment_notes),
                        stringResource(R.string.enter_notes_placeholder),
                        appointmentDetailViewModel.notesState.value,
                        remember(showNotesDialog) {
                            { showNotesDialog.value = false }
                        },
                        { appointmentDetailViewModel.notesState.value = it }
                    )
                    // The toolbar's back button delegates to the activity's back handling. The
                    // menu action logs a selection and then opens the schedule item.
                    AppointmentDetailScaffold(
                        scaffoldState,
                        showOptionsDialog,
                        topBar = { BookToolbar(navigateUp = { activity?.onBackPressed() }) {
                            logSelection(
                                BreadcrumbRegion(Analytics.Origin.appointmentDetails),
                                Analytics.Screens.menu
                            )
                            openScheduleItem()
                        } }
                    ) {
                        // Until the view model emits values, these fall back to an empty list, the
                        // current time, or a duration of 0.
                        val appointmentState = appointmentDetailViewModel.appointmentDataLive.observeAsState()
                        val addOnServicesState = appointmentDetailViewModel.addOnServices.observeAsState(emptyList())
                        val selectedUserState = userViewModel.selectedUser.observeAsState()
                        val selectedDateTime = appointmentDetailViewModel.selectedDateTimeLive.observeAsState(LocalDateTime.now())
                        val availableStartTimes = appointmentDetailViewModel.availableStartTimes.observeAsState(emptyList())
                        val staffDuration = appointmentDetailViewModel.staffDurationLive.observeAsState(0)
                        val isSubmittingState by appointmentDetailViewModel.isSubmittingLive.observeAsState(false)
                        val isDataReady by appointmentDetailViewModel.isDataReadyLive.observeAsState(false)
                        val isBusyState by appointmentDetailViewModel.isBusyLive.observeAsState(false)
                        val isAddingUserState by userViewModel.isAddingUserLive().observeAsState(false)
                        val isLoadingState by appointmentDetailViewModel.isLoading.observeAsState(false)
                        // The location's phone, for the "call us to customize" add-ons button.
                        val phoneNumber = remember { derivedStateOf { appointmentState.value?.appointment?.location?.phone } }
                        // The trailing lambda handles the add-ons call button: it opens the dialer
                        // with the number, then logs the tap.
                        AppointmentDetailView(
                            appointment = appointmentState,
                            addOns = addOnServicesState,
                            user = selectedUserState,
                            selectedStartTime = selectedDateTime,
                            notes = appointmentDetailViewModel.notesState,
                            startTimes = availableStartTimes,
                            duration = staffDuration,
                            phoneNumber = phoneNumber,
                            isRequestOnly = isSubmittingState,
                            isBookingEnabled = isDataReady,
                            showInstructorName = isBusyState,
                            hasRelatedUsers = isAddingUserState,
                            isLoading = isLoadingState,
                            onStaffClick = ::navigateToStaffBio,
                            onUserClick = ::openUserSelection,
                            onNotesClick = remember(showNotesDialog) {{ showNotesDialog.value = true}},
                            onTimeSelected = { appointmentDetailViewModel.setSelectedDateTime(it) },
                            onPrimaryButtonClick = { appointmentDetailViewModel.primaryAction() }
                        ) {
                            dialPhone(it)
                            trackBookingEvent()
                        }
                        // The request path logs the dialog screen and asks for calendar
                        // permission. The confirm path closes the screen and schedules the
                        // reminder.
                        BookingSuccessDialog(
                            destinationState = bookingSuccessState,
                            onRequestCalendarPermissionClick = {
                                logAppScreen(
                                    BreadcrumbRegion(Analytics.Origin.appointmentDetails),
                                    Analytics.Screens.dialog
                                )
                                requestCalendarPermission()
                            }
                        ) { destination ->
                            NavigationHelper.navigateBack(findNavController(), requireActivity())
                            // The cast holds because this fragment only ever shows
                            // bookingSuccessState with an AppointmentDestination.
                            addAppointmentToCalendar((destination as BookingDestination.AppointmentDestination).appointment)
                        }
                        ErrorDialog(errorState)
                    }
                }
            }
        }
    }

    /**
     * Each listener is tied to this fragment's lifecycle. Registering the same key again replaces
     * the earlier listener, so repeated onCreateView calls do not stack them. A missing action
     * reads as 0 and is ignored.
     */
    private fun registerFragmentResultListeners() {
        // Action 3 is the confirm action of the dialogs opened with these keys
        parentFragmentManager.setFragmentResultListener(
            profileDialogResultKey,
            this
        ) { _, bundle ->
            val action = bundle.getInt(
                "book.info.dialog.result.action"
            )
            if (action == 3) {
                // Launched through activityLauncher so a successful profile edit retries the
                // booking.
                activity?.let { activityLauncher.launch(Intent(it, EditProfileActivity::class.java)) }
            }
        }

        parentFragmentManager.setFragmentResultListener(
            billingDialogResultKey,
            this
        ) { _, bundle ->
            val action = bundle.getInt("book.info.dialog.result.action")
            if (action == 3) {
                // Launched through activityLauncher so adding a card successfully retries the
                // booking.
                val intent = AddPaymentCardActivity.createIntent(requireContext(), null, true);
                activityLauncher.launch(intent);
            }
        }
    }

    /**
     * Either calendar permission counts as access.
     */
    private fun updateCalendarPermissionState() {
        hasCalendarPermission = GateKeeper.hasPermission(
            this,
            Manifest.permission.WRITE_CALENDAR
        ) || GateKeeper.hasPermission(
            this,
            Manifest.permission.READ_CALENDAR
        )
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    private fun dialPhone(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    /**
     * Navigates only when the staff member has a non-empty bio; otherwise the tap does nothing.
     */
    private fun navigateToStaffBio() {
        val staff = appointmentDetailViewModel.appointmentDataLive.value?.appointment?.staff
        if (staff != null && staff.bio != null && staff.bio.isNotEmpty()) {
            findNavController().navigate(
                AppointmentDetailFragmentDirections.actionAppointmentDetailToStaffActivity(
                    staff.id.toLong(),
                    CredentialsManager.getInstance(requireContext()).getGymInfo()?.siteId.toString(),
                    Analytics.Origin.appointmentDetails
                )
            )
        }
    }

    /**
     * The attributes map is null while addOnServices has no value. Otherwise it holds the add-on
     * count, for example numberOfAvailableAddOns to 3.
     */
    private fun trackBookingEvent() {
        logInteraction(
            BreadcrumbName(Analytics.Screens.callButton.name),
            BreadcrumbFeature(Analytics.FlowName.appointmentAddOns),
            BreadcrumbRegion(Analytics.Origin.appointmentDetails),
            BreadcrumbScreen(Analytics.Screens.callButton.screen),
            BreadcrumbAction(Analytics.EventName.tap),
            appointmentDetailViewModel.addOnServices.value?.let {
                mutableMapOf(Analytics.AttributeKey.numberOfAvailableAddOns to it.size)
            }
        )
    }

    /**
     * Does nothing without loaded state. When either address line exists, the location is both
     * lines joined by ", " with a missing line left empty, for example "12 Main St, Suite 4".
     * Otherwise it is the location name or "".
     */
    private fun showAddToCalendarSheet() {
        appointmentDetailViewModel.appointmentDataLive.value?.let {
            val event = CalendarUtil.CalendarEvent().apply {
                title = it.appointment.sessionType?.name
                location = if (it.appointment.location?.address != null || it.appointment.location?.address2 != null) {
                    String.format("%s, %s",
                            it.appointment.location?.address ?: "",
                            it.appointment.location?.address2 ?: "")

                } else {
                    it.appointment.location?.name ?: ""
                }
                startDate = it.appointment.startDateTime
                endDate = it.appointment.endDateTime
            }

            // The dialog's callback navigates back only when the bottom-sheet flag is off.
            CalendarUtil.showAddToCalendarDialog(mutableListOf(event),
                    { _, _ ->
                        if (!DevelopmentFlags.BOOKING_SUCCESS_BOTTOM_SHEET.isEnabled) {
                            NavigationHelper.navigateBack(findNavController(), activity)
                        }
                    }, activity)
        }
    }

    /**
     * Returns without opening anything when no state or appointment is loaded. The booked flag
     * comes from whether the state is BookedAppointment.
     */
    private fun openScheduleItem() {
        val appointmentState = appointmentDetailViewModel.appointmentDataLive.value ?: return
        val appointment = appointmentState.appointment ?: return
        val context = requireContext()
        val isBooked = appointmentState is AppointmentState.BookedAppointment
        startActivity(ScheduleItemIntents.create(context, appointment, isBooked))
    }

    /**
     * Always starts with WRITE_CALENDAR; the observer in onCreateView requests READ_CALENDAR after
     * this grant.
     */
    private fun requestCalendarPermission() {
        val rationale = getString(R.string.calendar_rationale)
        GateKeeper.requestPermission(this,
                Manifest.permission.WRITE_CALENDAR to
                        rationale)
    }

    /**
     * These keys must match between the showDialog calls and registerFragmentResultListeners, or
     * dialog results are never delivered.
     */
    companion object {
        private const val profileDialogResultKey = "update.profile"
        private const val billingDialogResultKey = "update.billing.info"
    }
}
