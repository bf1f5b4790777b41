/*
 * Shows the services a user can book an appointment for, drawn with Compose inside a fragment, as
 * a loading, error, no-results or list screen chosen from the booking view model's state. Before
 * the UI is built, service IDs from the fragment arguments are passed to the booking view model. A
 * reload can come from a pull gesture or from a refresh flag held by the shared user view model.
 * Tapping a service either opens a bottom sheet for picking a family member and then goes to
 * appointment selection or login, or, when the add-ons v2 flag is off, goes straight to the
 * bookable items screen.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.navigation.findNavController
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.addons.AddOnPickerState
import analytics.Analytics.Origin
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.data.cache.mapper.converters.StringListTypeConverter
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.book.BookFragmentDirections
import com.weldaza.fma.feature.book.LoadingView
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.BookAppointmentViewModel
import com.weldaza.fma.feature.common.composables.EmptyListItemView
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.util.showServiceSelectionBottomSheet
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.luckypunch36601.R

/**
 * Uses two view models: one that owns the service list and one shared with the host activity that
 * holds the selected user, the family members and the login state.
 */
class BookAppointmentFragment : BaseFragment() {
    /**
     * Koin's viewModel() scopes this instance to the fragment, so each fragment keeps its own
     * service list state.
     */
    private val bookViewModel: BookAppointmentViewModel by viewModel()
    /**
     * sharedViewModel() returns the activity-scoped instance, so user selection and the refresh
     * flag are shared with the other screens in the same activity.
     */
    private val userViewModel: UserViewModel by sharedViewModel()

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The key is the literal text "ScheduleMainAbstract.ARG_PROGRAM_IDS". If the argument is
        // missing, serviceIds becomes null. It is set before any fetch in this method so that a
        // fetch uses these IDs.
        bookViewModel.serviceIds = arguments?.getString("ScheduleMainAbstract.ARG_PROGRAM_IDS")
            ?.let { StringListTypeConverter().toIntList(it) }
        // Another screen requests a reload by setting the shared refreshing flag. The observer is
        // tied to the view lifecycle, so it stops when the view is destroyed.
        userViewModel.refreshing.observe(viewLifecycleOwner) { refreshing ->
            if (refreshing) {
                bookViewModel.fetchServices()
                // Resetting the flag right after the fetch means one request leads to one fetch.
                // Without the reset, the still-true value would be delivered again to a later
                // observer and trigger another fetch.
                userViewModel.setRefreshing(false)
            }
        }
        return ComposeView(requireContext()).apply {
            // The composition is disposed together with the fragment's view, not the fragment, so
            // it doesn't outlive a view that is destroyed and rebuilt on back navigation.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // Until the view model posts a value, the screen starts in EmptyState, so the
                    // first frame shows the loading view.
                    val state by bookViewModel.state.observeAsState(AddOnPickerState.EmptyState)
                    // the indicator is shown while the initial (loading) state is active
                    var refreshing =
                        state is AddOnPickerState.EmptyState
                    // Pulling the list only starts fetchServices. Whether the indicator is visible
                    // depends on the local refreshing value passed to PullRefreshIndicator below.
                    val pullRefreshState = rememberPullRefreshState(
                        refreshing = false,
                        onRefresh = { bookViewModel.fetchServices() },
                    )
                    // Shared by the error and no-results boxes. The vertical scroll makes these
                    // static messages scrollable, so a drag on them is passed through nested
                    // scrolling to pullRefresh and can still start a reload.
                    val scrollModifier = Modifier.padding(16.dp).fillMaxHeight()
                        .verticalScroll(rememberScrollState())
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colors.surface)
                            .pullRefresh(state = pullRefreshState),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // state is a delegated property and can't be smart-cast, which is why the
                        // ReadyState branch below casts it explicitly.
                        when (state) {
                            is AddOnPickerState.EmptyState -> {
                                LoadingView()
                            }

                            is AddOnPickerState.IdleState -> {
                                Box(
                                    modifier = scrollModifier,
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // IdleState shows the generic error message with its hint to
                                    // refresh.
                                    EmptyListItemView(getString(R.string.generic_error_with_refresh_message))
                                }
                            }

                            is AddOnPickerState.ReadyState -> {
                                // A ReadyState with an empty items list shows a no-results message
                                // instead of an empty list.
                                if ((state as AddOnPickerState.ReadyState).items.isEmpty()) {
                                    Box(
                                        modifier = scrollModifier,
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        EmptyListItemView(getString(R.string.appointment_service_no_results))
                                    }
                                } else {
                                    // The flag picks the list version. V2 opens a bottom sheet
                                    // before navigating; the older list navigates directly.
                                    if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V2.isEnabled) {
                                        // The duration is shown and passed on only when the view
                                        // model allows booking. Otherwise PendingServiceData
                                        // carries a null duration.
                                        ServiceListViewV2(
                                            listOfServices = (state as AddOnPickerState.ReadyState).items,
                                            isInitiallyExpanded = true,
                                            showDuration = bookViewModel.isCanBook,
                                            onItemClick = { item ->
                                                val pendingServiceData = PendingServiceData(
                                                    serviceTypeName = item.name,
                                                    serviceTypeId = item.id,
                                                    serviceTypeDescription = item.description,
                                                    duration = if (bookViewModel.isCanBook) item.defaultDuration else null
                                                )

                                                this@BookAppointmentFragment.showServiceSelectionBottomSheet(
                                                    pendingServiceData = pendingServiceData,
                                                    user = userViewModel.selectedUser,
                                                    users = userViewModel.familyUsers.value,
                                                    hasRelatedUsers = userViewModel.hasRelatedUsers.value ?: false,
                                                    showDuration = bookViewModel.isCanBook,
                                                    onUserSelected = { userId ->
                                                        userViewModel.familyUsers.value?.firstOrNull { it.userId == userId }?.takeIf { !it.isDisabled }
                                                            ?.let {
                                                                // Reached only when the chosen ID matches a loaded
                                                                // family member who is not disabled. An unknown or
                                                                // disabled ID is ignored and the current selection
                                                                // stays.
                                                                userViewModel.selectUser(
                                                                    userId,
                                                                    Origin.appointmentDetails
                                                                )
                                                            }
                                                    },
                                                    onPrimaryButtonClick = {
                                                        if (userViewModel.isLoggedIn) {
                                                            // this@apply is the ComposeView, and
                                                            // findNavController looks up the NavController from
                                                            // that view's hierarchy. A logged-in user moves on
                                                            // with the pending service, and a logged-out user is
                                                            // sent to login instead.
                                                            this@apply.findNavController()
                                                                .navigate(
                                                                    BookFragmentDirections.actionNavigationBookToSelectAppointmentActivity(
                                                                        pendingServiceData
                                                                    )
                                                                )
                                                        } else {
                                                            // The pending service is not passed to the login
                                                            // screen, so after logging in the user must pick the
                                                            // service again.
                                                            this@apply.findNavController().navigate(
                                                                BookFragmentDirections.actionNavigationBookToAuthenticationActivity(
                                                                    AuthenticationActivity.StartMode.LOGIN
                                                                )
                                                            )
                                                        }
                                                    }
                                                )
                                            },
                                        )
                                    } else {
                                        // The older list limits descriptions to two lines and
                                        // reports a tap as a pair, which is copied into a
                                        // SessionType below.
                                        ServiceListView(
                                            listOfServices = (state as AddOnPickerState.ReadyState).items,
                                            numberOfDescriptionLines = 2,
                                            isInitiallyExpanded = true,
                                            onItemClick = { serviceInfo ->
                                                val arguments = SessionType().apply {
                                                    // The pair's first value is the service ID and its
                                                    // second value is the name.
                                                    id = serviceInfo.first
                                                    name = serviceInfo.second
                                                }
                                                this@apply.findNavController()
                                                    .navigate(
                                                        BookFragmentDirections.actionNavigationBookToAppointmentBookableItemsFragment(
                                                            arguments
                                                        )
                                                    )
                                            },
                                        )
                                    }
                                }
                            }

                            else -> {
                            }
                        }

                        // Drawn after the content so it sits on top, centred at the top edge. It
                        // spins only while the state is EmptyState, which means during the first
                        // load and after any fetch that sets the state back to EmptyState.
                        PullRefreshIndicator(
                            refreshing,
                            pullRefreshState,
                            Modifier.align(Alignment.TopCenter),
                        )
                    }
                }
            }
        }
    }
}
