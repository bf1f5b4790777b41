package com.weldaza.fma.feature.book.appointment.presentation

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import com.weldaza.fma.core.compose.theme.Theme
import com.weldaza.fma.feature.book.BookToolbar
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingServiceViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.toService
import com.weldaza.fma.feature.common.navigation.NavigationHelper
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.util.showAddNoteBottomSheet
import com.weldaza.fma.views.fragments.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AppointmentSummaryFragment : BaseFragment() {

    /**
     * Scoped to the activity so the service and note chosen on earlier booking screens are read
     * here and edits persist after navigating back.
     */
    private val appointmentViewModel: PendingServiceViewModel by activityViewModels()
    /**
     * Shared through the activity scope with the other booking screens, so the user shown matches
     * the one selected elsewhere in the flow.
     */
    private val userViewModel: UserViewModel by sharedViewModel()

    /**
     * Suppresses the lint warning for mutable state created during composition without remember.
     */
    @SuppressLint("UnrememberedMutableState")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the ComposeView detaches, so state survives transient detaches while the fragment
            // view lives.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Theme {
                    // The scaffold state is remembered, so it is kept across recompositions while
                    // the view exists.
                    AppointmentSummaryLayout(scaffoldState = rememberScaffoldState(),
                        toolbar = {
                            BookToolbar { NavigationHelper.navigateBack(findNavController(), requireActivity()) }
                        }) {
                        // When no pending service is set, the layout renders with an empty content
                        // slot, so this screen shows only the toolbar.
                        appointmentViewModel.pendingService?.let { pendingService ->
                            appointmentSummaryView(
                                service = pendingService.toService(),
                                user = userViewModel.user.observeAsState(),
                                note = appointmentViewModel.note.observeAsState(),
                                cancellationPolicy = "Free cancellations 24 hours before your booking. Late cancellations and no-shows will be charged \$X.XX.",
                                onPricingOptionChange = { showPricingOptions { } },
                                onEditBookingNote = { val bookingNote = appointmentViewModel.note.value
                                    showAddNoteBottomSheet(bookingNote.orEmpty()) { appointmentViewModel.setNote(it) }
                                },
                                onChangeLocation = {})
                        }
                    }
                }
            }
        }
}
