/*
 * Shows the add-on step of appointment booking as a Compose screen hosted in a fragment. When the
 * view is created, it reads the pending service from the activity-scoped shared view model and
 * asks this screen's own view model to load add-ons for that service type. The list then renders
 * from that view model's uiState. Item taps go through handleState, and "see more" opens a bottom
 * sheet driven by sheetState. Continue copies the selected add-ons back into the shared view model
 * before navigating to the summary, so the shared view model carries the service in and the chosen
 * add-ons out.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavHostController
import androidx.navigation.findNavController
import com.weldaza.fma.core.compose.AppTopAppBar
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentAddOnViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingServiceViewModel
import com.weldaza.fma.feature.location.util.showAsBottomSheet
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.luckypunch36601.R
import com.newrelic.agent.android.instrumentation.androidx.navigation.NavigationController
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.addons.AddOnItemState

/**
 * Builds its UI in code rather than from a layout, returning a ComposeView from onCreateView.
 */
class AppointmentAddOnFragment : BaseFragment() {

    /**
     * Resolved through Koin and scoped to this fragment, so the loaded list and sheet state live
     * only as long as this screen.
     */
    private val viewModel: AppointmentAddOnViewModel by viewModel()
    /**
     * Scoped to the activity, so the pending service and the chosen add-ons are shared with the
     * other booking fragments.
     */
    private val sharedViewModel: PendingServiceViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs each time the view is created, including on return from the back stack. With no
        // pending service nothing is loaded, and the list shows whatever uiState starts with.
        sharedViewModel.getPendingService()?.let { viewModel.loadAddOns(it.serviceTypeId) }
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, which can end
            // while the fragment itself is kept on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // remember keeps the same host state across recompositions instead of creating
                    // a new one each time.
                    val snackbarHostState = remember { SnackbarHostState() }

                    // The toolbar title is the pending service's type name, falling back to the
                    // generic appointment-details string when there is no pending service.
                    Scaffold(
                        topBar = {
                            val title = sharedViewModel.getPendingService()?.serviceTypeName
                                ?: stringResource(R.string.appointment_details_toolbar_text)
                            AppTopAppBar(
                                title = title,
                                onBackClick = {
                                    val navController = findNavController()
                                    if (navController is NavHostController) {
                                        // A NavHostController is popped through the New Relic
                                        // navigation wrapper; any other controller falls through
                                        // to a plain popBackStack.
                                        NavigationController.popBackStack(navController)
                                    } else {
                                        navController.popBackStack()
                                    }
                                }
                            )
                        },
                        bottomBar = {
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                color = MaterialTheme.colors.surface,
                                shadowElevation = 12.dp
                            ) {
                                // Continue navigates without checking the selection, so it can be
                                // tapped when no add-on is chosen; the chosen ones go to the summary.
                                BrandButton(
                                    onClick = {
                                        sharedViewModel.setAddOns(
                                            viewModel.uiState.value.items.filterIsInstance<AddOnItemState.SelectedItemState>().map { it.addOn }
                                        )
                                        sharedViewModel.isFirstRun = false
                                        findNavController().navigate(
                                            AppointmentNavigation.toAppointmentSummary()
                                        )
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    content = { Text(text = stringResource(R.string.continue_label)) }
                                )
                            }
                        },
                        snackbarHost = {
                            SnackbarHost(hostState = snackbarHostState)
                        }
                    ) { paddingValues ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues)
                                .background(MaterialTheme.colors.surface),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Holds the add-on list with 16dp side margins, inside the Box that
                            // already applies the Scaffold's padding.
                            Column(
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Passes the State object rather than its value, so changes to
                                // uiState recompose whatever reads it in the list.
                                val state = viewModel.uiState.collectAsState()
                                // A row tap is routed by item state through handleState. "See
                                // more" first calls onAddOnClicked with true and then opens the
                                // sheet, so the sheet's content comes from sheetState.
                                addOnServicesListView(
                                    state = state,
                                    onItemClick = { addOn ->
                                        handleState(
                                            addOn
                                        )
                                    },
                                    onSeeMoreClick = { addOn ->
                                        viewModel.onAddOnClicked(addOn, true)
                                        showAsBottomSheet { dismiss ->
                                            val sheetState = viewModel.sheetState.collectAsState()
                                            // The confirm callback dismisses the sheet first and
                                            // then toggles the add-on captured when the sheet was
                                            // opened, not whichever item is current later.
                                            AppointmentAddOnBottomSheet(sheetState, {
                                                dismiss()
                                                viewModel.toggleAddOn(addOn)
                                            })
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides what a row tap does from the item's state. A selected item is toggled, and a ready
     * item is passed to onAddOnClicked without the flag that "see more" passes. Any other state
     * falls to the empty else branch, so tapping such a row does nothing.
     */
    private fun handleState(state: AddOnItemState) {
        when (state) {
            is AddOnItemState.SelectedItemState -> {
                viewModel.toggleAddOn(state.addOn)
            }

            is AddOnItemState.ReadyItemState -> {
                viewModel.onAddOnClicked(state.addOn)
            }

            else -> {
            }
        }
    }
}
