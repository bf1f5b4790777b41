/*
 * Shows Compose content as modal bottom sheets or dialogs over the host activity's content view.
 * Each feature-specific `show…` function does any logging or loading it needs. It then passes a
 * composable to `showAsBottomSheet`, which hands that composable a callback that hides the sheet.
 * `addContentToView` adds a new `ComposeView` per call, and `BottomSheetWrapper` composes the
 * sheet hidden, opens it, and removes that view and runs the dismiss callback once the sheet is
 * hidden again. `showAsDialog` follows the same pattern with a `Dialog`. `justShow` adds content
 * with no sheet or dialog around it.
 */
package com.weldaza.fma.feature.location.util

import analytics.logTimedMetric
import analytics.BreadcrumbLogger
import analytics.Breadcrumbs
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.weldaza.fma.core.compose.theme.Theme
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.feature.analytics.metrics.AdditionalValuesKeys
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.authentication.domain.interactor.ShouldShowMultiModeLocationPicker
import com.weldaza.fma.feature.book.BookFragment
import com.weldaza.fma.feature.book.BookingConfirmedBottomSheet
import com.weldaza.fma.feature.book.BookingDestination
import com.weldaza.fma.feature.book.BookingSuccessBottomSheet
import com.weldaza.fma.feature.book.BookingSuccessBottomSheetState
import com.weldaza.fma.feature.book.FilterView
import com.weldaza.fma.feature.book.StaffFilterData
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.book.appointment.presentation.AddNoteBottomSheet
import com.weldaza.fma.feature.book.appointment.presentation.ServiceSelectionBottomSheet
import com.weldaza.fma.feature.book.appointment.presentation.UserSelectionBottomSheet
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import com.weldaza.fma.feature.book.classes.BookFilterViewModel
import com.weldaza.fma.feature.buy.CategoriesFragment
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser
import com.weldaza.fma.feature.home.presentation.HomeFragment
import com.weldaza.fma.feature.location.AlarmPermissionsBottomSheet
import com.weldaza.fma.feature.location.LocationPermissionsBottomSheet
import com.weldaza.fma.feature.location.LocationQuickPickerMultiModeView
import com.weldaza.fma.feature.location.LocationQuickPickerView
import com.weldaza.fma.feature.location.MultiLocationSelectorView
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import com.weldaza.fma.feature.milestones.presentation.components.MilestoneShareCard
import com.weldaza.fma.feature.milestones.presentation.components.MilestoneShareState
import com.weldaza.fma.feature.milestones.ui.MilestoneDetailsView
import com.weldaza.fma.feature.navigation.MoreFragment
import com.weldaza.fma.feature.notifications.presentation.NotificationDialog
import com.weldaza.fma.feature.notifications.presentation.NotificationView
import com.weldaza.fma.feature.video.VideoCategoriesFragment
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.fma.util.NotificationPermissions
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import ag.OriginFormatter as RegionFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import milestones.Milestone
import app.metrics.MetricsRegistry

/**
 * Logs the screen view breadcrumb and shows the location quick picker as a bottom sheet.
 */
fun Fragment.showLocationQuickPicker(
    viewModel: LocationQuickPickerViewModel,
    onComplete: () -> Unit = {}
) {
    // The region depends on the host fragment's type, and fragments not listed get the formatted
    // "Not defined" value. This one value is reused for the breadcrumb, location search, favorites
    // and selection below, so every event from this sheet carries the same region.
    val breadcrumbRegion = when (this) {
        is HomeFragment -> Breadcrumbs.Region.home
        is BookFragment -> Breadcrumbs.Region.book
        is MoreFragment -> Breadcrumbs.Region.more
        is CategoriesFragment -> Breadcrumbs.Region.categories
        is VideoCategoriesFragment -> Breadcrumbs.Region.videoCategories
        else -> RegionFormatter.format("Not defined")
    }
    // This is logged before `loadLocations`, so `locationCount` counts whatever the LiveData
    // already holds, or 0 when it holds nothing yet. `notificationsEnabled` is null when the
    // fragment has no context.
    BreadcrumbLogger.logLocationPickerEvent(
        Breadcrumbs.Name.locationQuickPicker,
        BreadcrumbType.SCREEN_VIEW,
        breadcrumbRegion,
        Breadcrumbs.Action.locationQuickPicker,
        locationCount = viewModel.locations.value?.size ?: 0,
        selectedLocationCount = viewModel.selectedLocationCount,
        notificationsEnabled = context?.let { NotificationPermissions.areNotificationsEnabled(it) }
    )
    // Loading starts before the sheet exists, and the sheet observes the results as they arrive.
    viewModel.loadLocations()
    showAsBottomSheet { dismiss ->
        if (ShouldShowMultiModeLocationPicker.execute()) {
            // The multi-mode view reads the view model's `state` flow, so each new state
            // recomposes it. Which branch runs is decided by
            // `ShouldShowMultiModeLocationPicker.execute()` inside the composable.
            val state by viewModel.state.collectAsState()
            LocationQuickPickerMultiModeView(
                onDismiss = { dismiss() },
                state = state,
                onSearchClick = {
                    dismiss()
                    openLocationSearch(breadcrumbRegion)
                },
                onFavoriteClick = { location ->
                    viewModel.toggleFavorite(location, breadcrumbRegion)
                },
                onLocationClick = { location ->
                    viewModel.selectLocation(location, breadcrumbRegion, requireContext())
                    onComplete()
                    dismiss()
                }
            )
        } else {
            // The single-mode view uses the LiveData properties instead, showing an empty list, id
            // 0 and not loading until they emit. Tapping a location selects it, runs `onComplete`
            // and then hides the sheet, while tapping a favorite leaves the sheet open.
            val locations = viewModel.locations.observeAsState(emptyList())
            val selectedLocationId = viewModel.selectedLocationId.observeAsState(0L).value
            LocationQuickPickerView(
                locations = locations,
                isLoading = viewModel.isLoading.observeAsState(false),
                selectedLocationId = selectedLocationId,
                onSearchClick = {
                    dismiss()
                    openLocationSearch(breadcrumbRegion)
                },
                onFavoriteClick = { location ->
                    viewModel.toggleFavorite(location, breadcrumbRegion)
                },
                onLocationClick = { location ->
                    viewModel.selectLocation(location, breadcrumbRegion, requireContext())
                    onComplete()
                    dismiss()
                }
            )
        }
    }
}

/**
 * Logs the screen view breadcrumb and shows the multi location selector as a bottom sheet.
 */
fun Fragment.showMultiLocationPicker(
    viewModel: MultiLocationSelectorViewModel,
    onComplete: () -> Unit
) {
    // This picker always logs and searches under the book region, whatever fragment hosts it.
    val breadcrumbRegion = Breadcrumbs.Region.book
    // `selectedLocationCount` comes from the current state snapshot, read before `loadLocations`
    // runs.
    BreadcrumbLogger.logLocationSelectorEvent(
        Breadcrumbs.Name.multiLocationSelector,
        BreadcrumbType.SCREEN_VIEW,
        breadcrumbRegion,
        Breadcrumbs.Action.multiLocationSelector,
        selectedLocationCount = viewModel.state.value.selectedLocationCount,
        locationCount = viewModel.locationCount,
        notificationsEnabled = context?.let { NotificationPermissions.areNotificationsEnabled(it) }
    )
    viewModel.loadLocations()
    showAsBottomSheet { dismiss ->
        val state by viewModel.state.collectAsState()
        // Tapping a location only toggles it in the view model. Nothing is saved until Done, which
        // saves the selection, runs `onComplete` and then hides the sheet, so closing by back or
        // swipe does not save.
        MultiLocationSelectorView(
            onDismiss = { dismiss() },
            state = state,
            onSearchClick = {
                dismiss()
                openLocationSearch(breadcrumbRegion)
            },
            onDoneClick = {
                viewModel.saveSelection()
                onComplete()
                dismiss()
            },
            onLocationClick = { location ->
                viewModel.toggleLocation(location, breadcrumbRegion)
            },
            onRetryClick = viewModel::retry
        )
    }
}

/**
 * Picking a filter reports the chosen staff and then hides the sheet, while `onDismiss` hides it
 * without reporting. The staff lists are read from the view model when the sheet content composes.
 */
fun Fragment.showStaffFilterPicker(
    filterViewModel: BookFilterViewModel,
    onFilterChanged: (List<StaffMember>) -> Unit
) {
    showAsBottomSheet { dismiss ->
        FilterView(
            staffFilterData = StaffFilterData(filterViewModel.staffMembers, filterViewModel.selectedStaffMembers),
            onDismiss = { dismiss() },
            onFilterChanged = { staff ->
                onFilterChanged(staff)
                dismiss()
            }
        )
    }
}

/**
 * This works the same as the class staff filter, except the staff lists come from the appointment
 * view model's getters.
 */
fun Fragment.showAppointmentFilterPicker(
    filterViewModel: AppointmentFilterViewModel,
    onFilterChanged: (List<StaffMember>) -> Unit
) {
    showAsBottomSheet { dismiss ->
        FilterView(
            staffFilterData = StaffFilterData(filterViewModel.getAllStaff(), filterViewModel.getSelectedStaff()),
            onDismiss = { dismiss() },
            onFilterChanged = { staff ->
                onFilterChanged(staff)
                dismiss()
            }
        )
    }
}

/**
 * `onDismiss` goes to `showAsBottomSheet`, so it runs after the sheet is removed, however it was
 * closed. `onGoToSettingsClick` does not hide the sheet itself.
 */
fun Fragment.showLocationPermissionsPrompt(
    onGoToSettingsClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    showAsBottomSheet(onDismiss) { dismissBottomSheet ->
        LocationPermissionsBottomSheet(
            onGoToSettingsClick = onGoToSettingsClick,
            onDismiss = dismissBottomSheet
        )
    }
}

/**
 * Both buttons run their callback and then hide the sheet. No dismiss callback is given, so
 * closing by back or swipe calls neither.
 */
fun Fragment.showAlarmPermissionsPrompt(
    onGoToSettingsClick: () -> Unit,
    onDenyClick: () -> Unit
) {
    showAsBottomSheet { dismissBottomSheet ->
        AlarmPermissionsBottomSheet(
            onGoToSettingsClick = {
                onGoToSettingsClick()
                dismissBottomSheet()
            },
            onDenyClick = {
                onDenyClick()
                dismissBottomSheet()
            }
        )
    }
}

fun Fragment.showBookingConfirmation(
    state: BookingSuccessBottomSheetState,
    onShareClick: () -> Unit = {},
    onAddToCalendarClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // Completes the running checkout performance metric as a success
    if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled) {
        // The checkout metric is stopped only when the flag is on and a measurement is running. It
        // ends at the moment the confirmation is requested, before the sheet appears.
        val metricsName = MetricsName.CHECKOUT_STANDARD
        if (MetricsRegistry.isMeasuring(metricsName)) {
            // If `stopMetricMeasure` returns null, nothing is logged. Otherwise the metric is
            // marked successful and then logged.
            MetricsRegistry.stopMetricMeasure(System.currentTimeMillis(), metricsName)?.let { metric ->
                metric.addAdditionalData(AdditionalValuesKeys.IS_SUCCESS.key, true)
                logTimedMetric(metricsName, metric)
            }
        }
    }
    showAsBottomSheet(onDismiss) { dismissBottomSheet ->
        if (state.type is BookingDestination.ClassDestination && state.showInviteAFriend) {
            BookingSuccessBottomSheet(
                state = state,
                onShareClick = onShareClick,
                onAddToCalendarClick = onAddToCalendarClick,
                onDismiss = dismissBottomSheet
            )
        } else {
            BookingConfirmedBottomSheet(
                state = state,
                onAddToCalendarClick = { onAddToCalendarClick() },
                onDismiss = dismissBottomSheet
            )
        }
    }
}

/**
 * This Activity variant hides the sheet after "book another class" and passes `dismiss` as the
 * close action, but shows no share dialog.
 */
fun Activity.showClassCountMilestoneDetails(
    milestone: Milestone,
    onShareClick: () -> Unit,
    onBookAnotherClass: () -> Unit
) {
    showAsBottomSheet { dismiss ->
        MilestoneDetailsView(
            milestone,
            onShareClick,
            {
                onBookAnotherClass()
                dismiss()
            },
            dismiss
        )
    }
}

fun Activity.showNotificationReminder() {
    // The first action opens this app's notification settings and then hides the sheet, while the
    // second only hides it.
    showAsBottomSheet { dismiss ->
        NotificationView(
            NotificationDialog.PushNotificationReminder(
                {
                    startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    )
                    dismiss()
                },
                { dismiss() }
            )
        )
    }
}

fun Fragment.showNotificationFirstTime() {
    // This matches the Activity reminder, but it takes the package name from `requireContext()`,
    // which requires the fragment to be attached.
    showAsBottomSheet { dismiss ->
        NotificationView(
            NotificationDialog.PushNotificationFirstTime(
                {
                    startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                    )
                    dismiss()
                },
                { dismiss() }
            )
        )
    }
}

fun Fragment.showClassCountMilestoneDetails(
    milestone: Milestone,
    onShareClick: () -> Unit,
    onBookAnotherClass: () -> Unit
) {
    // `milestoneToShare` lives in this sheet's composition, so it resets to null whenever a new
    // sheet is shown.
    showAsBottomSheet { dismiss ->
        var milestoneToShare by remember { mutableStateOf<Milestone?>(null) }
        MilestoneDetailsView(
            milestone,
            {
                // The share tap records the milestone before `onShareClick`, so the share dialog
                // below appears on the same recomposition.
                milestoneToShare = milestone
                onShareClick()
            },
            {
                onBookAnotherClass()
                dismiss()
            },
            dismiss
        )
        // The share dialog opens only when the recorded milestone is shareable. Dismissing the
        // dialog, or finishing on the card, sets it back to null and closes the dialog while the
        // details sheet stays open.
        if (milestoneToShare?.isShareable == true) {
            // The share state is built from the `milestone` parameter, which is the same object
            // recorded in `milestoneToShare`.
            val shareState = MilestoneShareState.rememberShareState(MilestoneShareState.from(milestone))
            Dialog(onDismissRequest = { milestoneToShare = null }) {
                MilestoneShareCard(shareState) {
                    milestoneToShare = null
                }
            }
        }
    }
}

fun Fragment.showStaticBottomSheet() {
    showAsBottomSheet { dismiss ->
        StaticBottomSheetContent(onDismiss = dismiss)
    }
}

fun Fragment.showServiceSelectionBottomSheet(
    pendingServiceData: PendingServiceData,
    user: LiveData<FamilyAccountUser>,
    users: List<FamilyAccountUser>?,
    hasRelatedUsers: Boolean,
    showDuration: Boolean,
    onShowUserSelectionClick: () -> Unit = {},
    onUserSelected: (IdentityUserId) -> Unit,
    onPrimaryButtonClick: () -> Unit = {}
) {
    // The selected user is observed from LiveData, so the sheet updates when it changes.
    showAsBottomSheet { dismiss ->
        ServiceSelectionBottomSheet(
            pendingServiceData.serviceTypeName,
            showDuration,
            pendingServiceData.duration,
            pendingServiceData.serviceTypeDescription,
            null,
            user.observeAsState(),
            hasRelatedUsers,
            {
                // The callback runs first and this sheet then hides. With a user list, the user
                // picker opens, and with a null list the flow simply ends here.
                onShowUserSelectionClick()
                dismiss()
                if (users != null) {
                    showUserSelectionBottomSheet(users) { userId ->
                        onUserSelected(userId)
                        // After a user is picked, a new service sheet is opened with the same
                        // arguments, so each round adds a new `ComposeView` rather than reusing
                        // the hidden one.
                        showServiceSelectionBottomSheet(
                            pendingServiceData = pendingServiceData,
                            user = user,
                            users = users,
                            hasRelatedUsers = hasRelatedUsers,
                            showDuration = showDuration,
                            onShowUserSelectionClick = onShowUserSelectionClick,
                            onUserSelected = onUserSelected,
                            onPrimaryButtonClick = onPrimaryButtonClick
                        )
                    }
                }
            },
            {
                // The primary button acts only when the LiveData currently holds a user. Otherwise
                // the tap is ignored and the sheet stays open.
                if (user.value != null) {
                    onPrimaryButtonClick()
                    dismiss()
                }
            }
        )
    }
}

fun Fragment.showUserSelectionBottomSheet(
    users: List<FamilyAccountUser>,
    onUserSelected: (IdentityUserId) -> Unit
) {
    // Choosing a user reports its id and then hides the sheet, while closing by back or swipe
    // reports nothing.
    showAsBottomSheet { dismiss ->
        UserSelectionBottomSheet(users, { userId ->
            onUserSelected(userId)
            dismiss()
        })
    }
}

fun Fragment.showAddNoteBottomSheet(
    note: String,
    onSaveClick: (String) -> Unit
) {
    // Saving passes the edited text out and then hides the sheet. `note` is only the starting
    // text.
    showAsBottomSheet { dismiss ->
        AddNoteBottomSheet(note, { text ->
            onSaveClick(text)
            dismiss()
        })
    }
}

/** Location search: the full location list, with up navigation back to the screen in [region]. */
private fun Fragment.openLocationSearch(region: String) =
    NavigationActivityHelper.launchInitLocation(requireContext(), showUp = true, region = region)

/**
 * Adds [content] to the root view of this fragment's view without a bottom sheet or dialog around it.
 */
fun Fragment.justShow(
    content: @Composable (hideSheet: () -> Unit) -> Unit
) {
    // This uses the root view of the fragment's view hierarchy, so the fragment's view must exist,
    // or the cast fails. The content is given an empty hide callback, so it cannot remove the view
    // it is added in.
    val viewGroup = view?.rootView as ViewGroup
    val composeView = ComposeView(viewGroup.context)
    composeView.apply {
        setContent {
            content {}
        }
    }
    viewGroup.addView(composeView)
}

/**
 * Extension on [Fragment]
 * shows the supplied content as a modal bottom sheet over the activity's content view.
 */
fun Fragment.showAsBottomSheet(
    onBottomSheetDismiss: () -> Unit = {},
    content: @Composable (hideSheet: () -> Unit) -> Unit
) {
    // `android.R.id.content` is the activity's content frame, so the sheet covers the whole
    // screen, not just this fragment. `requireActivity` requires the fragment to be attached.
    val activityScreen = requireActivity().findViewById<View>(android.R.id.content) as ViewGroup
    addContentToView(activityScreen, content, onBottomSheetDismiss)
}

/**
 * Extension on [Fragment]
 * shows the supplied content in a dialog over the activity's content view.
 */
fun Fragment.showAsDialog(
    onDialogDismiss: () -> Unit = {},
    content: @Composable (hideSheet: () -> Unit) -> Unit
) {
    // The dialog host is added to the activity's content frame, the same parent that bottom sheets
    // use.
    val activityScreen = requireActivity().findViewById<View>(android.R.id.content) as ViewGroup
    addDialogToView(activityScreen, content, onDialogDismiss)
}

/**
 * Shows a bottom sheet directly on an Activity's content view.
 */
fun Activity.showAsBottomSheet(
    content: @Composable (hideSheet: () -> Unit) -> Unit
) {
    // The Activity overload passes no dismiss callback, so the empty default runs on close.
    val rootView = findViewById<View>(android.R.id.content) as ViewGroup
    addContentToView(rootView, content)
}

/**
 * Adds a [ComposeView] hosting the bottom sheet with [content] to [viewGroup].
 */
private fun addContentToView(
    viewGroup: ViewGroup,
    content: @Composable (hideSheet: () -> Unit) -> Unit,
    onBottomSheetDismiss: () -> Unit = {}
) {
    // Each call creates its own `ComposeView`, and `this@apply` lets the wrapper remove exactly
    // that view later. It is added last, so it draws above the views already in the parent.
    val composeView = ComposeView(viewGroup.context)
    composeView.apply {
        setContent {
            BottomSheetWrapper(viewGroup, this@apply, content, onBottomSheetDismiss)
        }
    }
    viewGroup.addView(composeView)
}

/**
 * Adds a [ComposeView] hosting a dialog with [content] to [viewGroup].
 */
private fun addDialogToView(
    viewGroup: ViewGroup,
    content: @Composable (hideSheet: () -> Unit) -> Unit,
    onDialogDismiss: () -> Unit
) {
    val composeView = ComposeView(viewGroup.context)
    composeView.apply {
        setContent {
            val coroutineScope = rememberCoroutineScope()
            // This flag starts true, so the dialog shows on the first composition.
            var isDialogVisible by remember { mutableStateOf(true) }

            if (isDialogVisible) {
                // A dismiss request (back or outside tap) runs `onDialogDismiss` and hides the
                // dialog, but leaves the `ComposeView` in the parent.
                Dialog(onDismissRequest = {
                    onDialogDismiss()
                    isDialogVisible = false
                }) {
                    // Content's own hide callback hides the dialog and removes the `ComposeView`,
                    // but does not run `onDialogDismiss`.
                    content {
                        coroutineScope.launch {
                            isDialogVisible = false
                            viewGroup.removeView(this@apply)
                        }
                    }
                }
            }
        }
    }
    viewGroup.addView(composeView)
}

/**
 * Modal bottom sheet host. It handles:
 * - State management for bottom sheet visibility
 * - Showing the sheet once it has been composed hidden
 * - Cleanup when the sheet is dismissed
 * - The actual Compose bottom sheet rendering
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetWrapper(
    parent: ViewGroup,
    composeView: ComposeView,
    content: @Composable (hideSheet: () -> Unit) -> Unit,
    onDismiss: () -> Unit = {},
) {
    // The tag is the parent view's class name and is used only for the debug log below.
    val TAG = parent::class.java.simpleName
    val scope = rememberCoroutineScope()
    // The sheet starts Hidden so it can animate in. Skipping the half-expanded state makes
    // `show()` and swipes go straight between Hidden and Expanded.
    val modalBottomSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // This flag tells the initial Hidden state apart from Hidden after the sheet was open. Without
    // it, the view would be removed before the sheet was ever shown.
    var isSheetOpened by remember { mutableStateOf(false) }

    Theme {
        // The layout's body is empty, because this layout only provides the sheet and its scrim
        // over the existing screen.
        ModalBottomSheetLayout(
            sheetContent = {
                content {
                    // Content's hide callback only animates the sheet closed. Removing the view
                    // and calling `onDismiss` happen in the effect below once the state settles at
                    // Hidden.
                    scope.launch {
                        modalBottomSheetState.hide()
                    }
                }
            },
            sheetState = modalBottomSheetState,
            sheetShape = RoundedCornerShape(
                topStart = 28.dp,
                topEnd = 28.dp
            ),
        ) {}
    }

    // Handle back button press when sheet is open
    BackHandler {
        // While this composable is in composition, back presses hide this sheet instead of
        // reaching the activity.
        scope.launch {
            modalBottomSheetState.hide()
        }
    }

    // The effect restarts each time the sheet settles in a new state. Trace: it first runs as
    // Hidden with the flag false, waits, sets the flag and shows, and the sheet settles at
    // Expanded. The effect then restarts, logs and returns, and on the next Hidden it removes the
    // view and calls `onDismiss`.
    LaunchedEffect(modalBottomSheetState.currentValue) {
        when (modalBottomSheetState.currentValue) {
            ModalBottomSheetValue.Hidden -> {
                //Sheet was shown and is now hidden. Remove it from the view.
                if (isSheetOpened) {
                    // The view is removed before `onDismiss`, so the callback runs with the sheet
                    // already gone. The return then skips the show at the end.
                    parent.removeView(composeView)
                    onDismiss()
                    return@LaunchedEffect
                }
                // This waits 100 ms before the first show, once only, because the flag is set
                // right after.
                delay(100)
            }
            else -> {
                // Any state other than Hidden is only logged, and the return keeps the effect from
                // showing the sheet again.
                AppLogger.tag(TAG).debug("Bottom sheet ${modalBottomSheetState.currentValue} state")
                return@LaunchedEffect
            }
        }

        isSheetOpened = true
        // `show()` suspends while the sheet animates. If the settled state changes meanwhile, the
        // effect restarts and this call is cancelled.
        modalBottomSheetState.show()
    }
}
