package com.weldaza.fma.feature.book.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.databinding.ClassHeaderBinding
import app.databinding.ClassLocationBinding
import app.databinding.FamilyUserBinding
import com.galrelor.pickaspot.domain.SpotMap
import com.galrelor.pickaspot.domain.usecase.GetSpotMap
import com.galrelor.pickaspot.ui.param.ClassConfiguration
import com.galrelor.pickaspot.ui.result.PickASpotResult
import classconfig.toConfiguration
import com.weldaza.fma.core.data.remote.service.ReviewDetails
import com.weldaza.fma.core.data.remote.service.ReviewDetailsApi
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.cancellationDeadline
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.book.BookableState
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.reviews.ReviewDetailsDialog
import com.weldaza.luckypunch36601.R
import java.time.ZonedDateTime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A class's details: the header, location and user (data-bound), the status line, staff, description and
 * the booking actions, with the dialogs each action leads to.
 */
class ClassDetailFragment : Fragment() {
    private val viewModel: ClassDetailViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()
    private val getSpotMap: GetSpotMap by inject()
    private val reviewDetailsApi: ReviewDetailsApi by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_class_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        viewModel.screenName = args.getString("region").orEmpty()

        val headerViewModel = viewModel.classHeaderViewModel
        ClassHeaderBinding(null, view.findViewById(R.id.class_header)).apply {
            lifecycleOwner = viewLifecycleOwner
            setViewModel(headerViewModel)
            itemStateView.setContent { StateChip(headerViewModel.itemState.observeAsState().value) }
            detailStateView.setContent { StateChip(headerViewModel.detailState.observeAsState().value) }
        }
        val locationViewModel = viewModel.classLocationViewModel
        ClassLocationBinding(null, view.findViewById(R.id.class_location)).apply {
            lifecycleOwner = viewLifecycleOwner
            setViewModel(locationViewModel)
        }
        // Whom the class is booked for: the signed-in user or the family member chosen.
        FamilyUserBinding(null, view.findViewById(R.id.class_user)).apply {
            lifecycleOwner = viewLifecycleOwner
            setUserViewModel(userViewModel)
            setClassUserViewModel(viewModel.classUserViewModel)
            userViewModel.selectedUser.observe(viewLifecycleOwner) { root.isVisible = it != null }
        }
        view.findViewById<ComposeView>(R.id.class_detail_compose).setContent { MaterialTheme { ClassDetailContent() } }

        viewModel.navigation.observe(viewLifecycleOwner) { handleNavigation(it) }
        viewModel.alert.observe(viewLifecycleOwner) { info ->
            showMessage(getString(R.string.class_required_info, (info.missingClientFields + info.missingBookingFields).joinToString()))
        }
        viewModel.classDetailEvent.observe(viewLifecycleOwner) { event ->
            if (event == ClassDetailEvent.Visit.Cancelled) finishWith(ClassDetailNavigation.Result.BookingCanceled)
        }
        // A booking through the cart repository answers in the cart's state.
        viewModel.getPriceAndAvailability().observe(viewLifecycleOwner) { (result, _) ->
            result?.let(viewModel::handleUpdatedClassType)
        }
        viewModel.getActionLiveData().observe(viewLifecycleOwner) { action ->
            when (action) {
                is ClassDetailAction.Error -> action.error?.message?.let { toast(it) }
                ClassDetailAction.CancelFailed, ClassDetailAction.WaitlistError, ClassDetailAction.RegistrationError ->
                    toast(getString(R.string.class_list_error))
                else -> Unit
            }
        }
        if (savedInstanceState == null) {
            viewModel.setShouldTrackScreenView(true)
            viewModel.loadClass(args.getLong("classInstanceId"), args.getLong("siteId"), args.getBoolean("isEnrollment"))
        }
    }

    @Composable
    private fun StateChip(state: BookableState?) {
        val text = when (state) {
            is BookableState.Bookable -> stringResource(R.string.class_spots_left, state.available, state.total)
            BookableState.Full -> stringResource(R.string.class_message_full)
            is BookableState.Waitlisted -> stringResource(R.string.class_message_waitlisted)
            BookableState.Reserved -> stringResource(R.string.class_message_booked)
            BookableState.Cancelled -> stringResource(R.string.class_message_late_cancelled)
            BookableState.Closed, BookableState.Unavailable -> stringResource(R.string.class_message_unavailable)
            null -> return
        }
        AssistChip(onClick = {}, label = { Text(text) })
    }

    @Composable
    private fun ClassDetailContent() {
        val message by viewModel.message.observeAsState()
        val staffName by viewModel.classStaffViewModel.staffName.observeAsState()
        val description by viewModel.classDescriptionViewModel.description.observeAsState()
        val showActions by viewModel.shouldShowActions.observeAsState(false)
        val primaryText by viewModel.primaryActionText.observeAsState()
        val showPrimary by viewModel.shouldShowPrimaryAction.observeAsState(false)
        val secondaryText by viewModel.secondaryActionText.observeAsState()
        val showSecondary by viewModel.shouldShowSecondaryAction.observeAsState(false)
        val showSpot by viewModel.shouldShowSpotReservation.observeAsState(false)
        val pickASpot by viewModel.classCoordinatorViewModel.pickASpotAction.observeAsState()
        val showCalendar by viewModel.showAddToCalendar.observeAsState(false)
        val loaded by viewModel.classEntityLiveData.observeAsState()
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            message?.takeIf { it != R.string.empty_message }?.let {
                Text(stringResource(it), Modifier.testTag("class_message"))
            }
            staffName?.let { Text(it, style = MaterialTheme.typography.titleSmall, modifier = Modifier.testTag("class_staff")) }
            description?.let { Text(it, Modifier.padding(vertical = 8.dp)) }
            if (showActions && showPrimary) {
                primaryText?.let {
                    Button(onClick = viewModel::onPrimaryActionClicked, modifier = Modifier.fillMaxWidth().testTag("primary_action")) {
                        Text(stringResource(it))
                    }
                }
            }
            if (showSecondary) {
                secondaryText?.takeIf { it != R.string.empty_message }?.let {
                    OutlinedButton(onClick = viewModel::onSecondaryActionClicked, modifier = Modifier.fillMaxWidth().testTag("secondary_action")) {
                        Text(stringResource(it))
                    }
                }
            }
            val spotScreen = pickASpot
            if (showSpot && spotScreen != null) {
                Button(onClick = { showSpotPicker(spotScreen.className, spotScreen.classConfiguration) }, modifier = Modifier.fillMaxWidth().testTag("pick_a_spot")) {
                    Text(stringResource(R.string.class_pick_a_spot))
                }
            }
            if (showCalendar == true) {
                TextButton(onClick = { addToCalendar() }) { Text(stringResource(R.string.class_add_to_calendar)) }
            }
            if (loaded != null) {
                TextButton(onClick = { shareInvite() }, modifier = Modifier.testTag("invite")) { Text(stringResource(R.string.class_invite_friend)) }
            }
            loaded?.let { ClassReviews(it.classScheduleId) }
        }
    }

    /** The class's reviews; each opens its details. */
    @Composable
    private fun ClassReviews(classScheduleId: Long) {
        val reviews by produceState(emptyList<ReviewDetails>(), classScheduleId) {
            value = runCatching { reviewDetailsApi.getClassReviews(classScheduleId) }.getOrDefault(emptyList())
        }
        reviews.forEach { review ->
            Text(
                "${review.title} · ${stringResource(R.string.rating_by, review.author.name)}",
                Modifier.fillMaxWidth().padding(vertical = 8.dp).testTag("review_${review.id}")
                    .clickable { ReviewDetailsDialog.newInstance(review.id).show(childFragmentManager, "review") },
            )
        }
    }

    private fun handleNavigation(navigation: ClassDetailNavigation) {
        val classEntity = viewModel.classEntityLiveData.value
        when (navigation) {
            ClassDetailNavigation.Destination.SignInRequired, is ClassDetailNavigation.SiteSignUp ->
                showMessage(getString(R.string.class_sign_in_required))
            is ClassDetailNavigation.Destination.ConfirmCancel -> confirmCancel(navigation.classEntity)
            ClassDetailNavigation.Destination.CancelEarly -> classEntity?.let { confirm(getString(R.string.class_cancel_early_message, it.name)) { viewModel.cancelClass(false) } }
            ClassDetailNavigation.Destination.CancelLate -> classEntity?.let { confirm(getString(R.string.class_cancel_late_message, it.name)) { viewModel.cancelClass(true) } }
            ClassDetailNavigation.Destination.LeaveWaitlist -> classEntity?.let { confirm(getString(R.string.class_leave_waitlist_message, it.name)) { viewModel.leaveWaitlist() } }
            is ClassDetailNavigation.Destination.BookingConfirmation -> showMessage(
                navigation.spotNumber?.let { getString(R.string.class_booking_confirmed_spot, navigation.classEntity.name, it.value) }
                    ?: getString(R.string.class_booking_confirmed, navigation.classEntity.name)
            )
            is ClassDetailNavigation.Destination.SpotNotAvailable -> showMessage(getString(R.string.class_spot_not_available))
            is ClassDetailNavigation.Booking.WaitlistConfirmed -> showMessage(getString(R.string.class_waitlist_confirmed, navigation.classEntity.name))
            ClassDetailNavigation.Message.WaitlistRemoved -> finishWith(ClassDetailNavigation.Result.WaitlistLeft)
            is ClassDetailNavigation.PickASpot.Book, is ClassDetailNavigation.PickASpot.Waitlist ->
                classEntity?.let { showSpotPicker(it.name, it.toConfiguration(navigation is ClassDetailNavigation.PickASpot.Waitlist, false)) }
            is ClassDetailNavigation.PickASpot.ShowPickASpot -> showSpotPicker(navigation.className, navigation.classConfiguration)
            is ClassDetailNavigation.PickASpotNavigation.PickASpotScreen -> showSpotPicker(navigation.className, navigation.classConfiguration)
            is ClassDetailNavigation.Livestream.Join -> startActivity(Intent(Intent.ACTION_VIEW, navigation.uri))
            is ClassDetailNavigation.Livestream.Open -> startActivity(Intent(Intent.ACTION_VIEW, navigation.uri))
            ClassDetailNavigation.Livestream.Unavailable, ClassDetailNavigation.Livestream.Disabled -> toast(getString(R.string.class_livestream_unavailable))
            is ClassDetailNavigation.ShowErrorMessage -> toast(navigation.message)
            is ClassDetailNavigation.ShowClassBooked -> toast(getString(R.string.class_booking_confirmed, navigation.classTitle))
            else -> Unit
        }
    }

    /** The user is told when cancelling now would count as a late cancel. */
    private fun confirmCancel(classEntity: ClassEntity) {
        val isLate = classEntity.cancellationDeadline()?.let { !ZonedDateTime.now(it.zone).isBefore(it) } ?: false
        val message = if (isLate) R.string.class_cancel_late_message else R.string.class_cancel_early_message
        confirm(getString(message, classEntity.name)) { viewModel.cancelClass(isLate) }
    }

    private fun confirm(message: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.cancel_class_popup_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.cancel_button, null)
            .show()
    }

    private fun showMessage(message: String) {
        AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(R.string.ok, null).show()
    }

    private fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /** Lists the room's free spots; the one picked is held for the booking that follows. */
    private fun showSpotPicker(className: String, configuration: ClassConfiguration) {
        viewLifecycleOwner.lifecycleScope.launch {
            val spots: List<SpotMap.Spot> = runCatching { getSpotMap(configuration).freeSpots }.getOrElse {
                if (it is CancellationException) throw it
                toast(getString(R.string.class_list_error))
                viewModel.handlePickASpotResult(PickASpotResult.Cancelled)
                return@launch
            }
            if (spots.isEmpty()) {
                viewModel.handlePickASpotResult(PickASpotResult.Full)
                return@launch
            }
            AlertDialog.Builder(requireContext())
                .setTitle(className)
                .setItems(spots.map { it.label }.toTypedArray()) { _, which ->
                    viewModel.handlePickASpotResult(PickASpotResult.Reserved("", spots[which].id))
                }
                .setNegativeButton(R.string.cancel_button) { _, _ -> viewModel.handlePickASpotResult(PickASpotResult.Cancelled) }
                .show()
        }
    }

    private fun addToCalendar() {
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching { viewModel.classHeaderViewModel.addToCalendar(DEFAULT_CALENDAR_ID) }
        }
    }

    private fun shareInvite() {
        val url = viewModel.buildInviteUrl("", "", "")
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null))
    }

    /**
     * Leaves the screen after a booking change when the flag is on; the main screen is told what
     * happened and shows it in a snackbar. With the flag off the screen stays, showing the class
     * reloaded.
     */
    private fun finishWith(result: ClassDetailNavigation.Result) {
        if (DevelopmentFlags.EXIT_CLASS_DETAILS_POST_BOOKING.isEnabled) {
            val main = Intent().setClassName(requireContext(), MAIN_ACTIVITY)
                .putExtra("booking_action", result::class.qualifiedName)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (activity is ClassDetailsActivity) {
                startActivity(main)
                requireActivity().finish()
            } else {
                requireActivity().intent.putExtra("booking_action", result::class.qualifiedName)
                findNavController().popBackStack()
                (activity as? BottomNavigationActivity)?.showBookingAction()
            }
        }
    }

    private companion object {
        const val DEFAULT_CALENDAR_ID = 1L
        const val MAIN_ACTIVITY = "com.weldaza.fma.feature.navigation.BottomNavigationActivity"
    }
}
