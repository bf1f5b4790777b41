/*
 * Shows the pricing categories for the selected user, with a toolbar, pull-to-refresh, a location
 * picker and a signed-out placeholder. BuyViewModel.categories feeds a CategoriesAdapter, and
 * tapping a category opens BuyServicesActivity through resultLauncher. When that activity returns,
 * the result either shows a success dialog or is ignored, and it also closes the checkout metric.
 * onStart decides between the signed-out and signed-in layouts and, when signed in, loads
 * categories only if the list is still empty. The view binding is kept in a field from the end of
 * onViewCreated until onDestroyView, and every helper that reads it does nothing while it is null.
 */
package com.weldaza.fma.feature.buy

import analytics.logScreenView
import analytics.logTimedMetric
import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import breadcrumbs.BreadcrumbNames
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.PricingCategory
import com.weldaza.fma.core.feature.analytics.metrics.AdditionalValuesKeys
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.composables.EmptyErrorAction
import com.weldaza.fma.feature.common.composables.EmptyErrorConfig
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.fma.feature.common.navigation.setupToolbar
import com.weldaza.fma.feature.common.navigation.setupToolbarWithActivity
import com.weldaza.fma.feature.common.view.setDebouncedClickListener
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.view.UserSelectionPopupWindow
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.util.showLocationQuickPicker
import com.weldaza.fma.util.DialogUtils
import com.weldaza.luckypunch36601.R
import app.databinding.LoggedStateListBinding
import locationpicker.LocationPickerEvent
import logging.AppLogger
import mapper.CategoryArgumentMapper
import app.metrics.MetricsRegistry
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoriesFragment : Fragment(R.layout.fragment_categories),
    Toolbar.OnMenuItemClickListener {

    private val navArgs by navArgs<CategoriesFragmentArgs>()

    val buyViewModel: BuyViewModel by viewModel()

    private var popupWindow: UserSelectionPopupWindow? = null
    private var binding: LoggedStateListBinding? = null
    private val userViewModel: UserViewModel by sharedViewModel()
    private val locationViewModel: LocationQuickPickerViewModel by sharedViewModel()

    /**
     * Registered as a property initializer, so it exists before the fragment is started, which the
     * Activity Result API requires.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled) {
            val metricsInstance = MetricsRegistry
            val metricName = MetricsName.CHECKOUT_STANDARD
            // The checkout metric is only touched if a measurement was started earlier; otherwise
            // the result code is ignored here.
            if (metricsInstance.isMeasuring(metricName)) {
                // Only result code 555 stops the metric with IS_SUCCESS set to true and shows the
                // dialog below; any other code cancels the running measurement.
                if (result.resultCode != 555) {
                    metricsInstance.cancelMetric(metricName)
                } else {
                    // stopMetricMeasure can return null, and in that case no timed metric is
                    // logged.
                    metricsInstance.stopMetricMeasure(System.currentTimeMillis(), metricName)?.let {
                        it.addAdditionalData(AdditionalValuesKeys.IS_SUCCESS.key, true)
                        // Send event if all conditions are met
                        logTimedMetric(metricName, it)
                    }
                }
            }
        }
        if (result.resultCode == 555) {
            // If the result carries no Intent, both names are null and are passed to the dialog as
            // null.
            val productName = result.data?.getStringExtra("ShoppingCart.ARG_PRODUCT_NAME")
            val firstName = result.data?.getStringExtra("ShoppingCart.ARG_USER_FIRST_NAME")
            DialogUtils.createSuccessDialog(
                context = requireContext(),
                fragmentManager = childFragmentManager,
                tag = "success dialog tag",
                purchaseDate = null,
                productName = productName,
                userFirstName = firstName,
            ).show(childFragmentManager, "success dialog tag")
        }
    }

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reported region depends on whether the screen was opened from the overflow menu
        // (more) or from the menu (menu).
        logScreenView(
            screenView = Analytics.Screens.buy,
            feature = Analytics.FlowName.tabNavigation,
            region = if (navArgs.isFromOverflow) Analytics.Origin.more else Analytics.Origin.menu,
        )
        // This local binding shadows the field. The field is only assigned at the end of this
        // method, which still works because LiveData delivers values only once the view lifecycle
        // is started, after onViewCreated returns.
        val binding = LoggedStateListBinding.bind(view)
        binding.toolbar.apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = userViewModel
        }.materialToolbar.apply {
            // When opened from the overflow menu, the toolbar is also wired to the hosting
            // activity; otherwise only the nav controller is used.
            if (navArgs.isFromOverflow) {
                setupToolbarWithActivity(findNavController(), activity)
            } else {
                setupToolbar(findNavController())
            }
            inflateMenu(R.menu.menu_pos_categories)
            // The fragment itself handles menu clicks; see onMenuItemClick.
            setOnMenuItemClickListener(this@CategoriesFragment)
        }
        binding.swipeContainer.setOnRefreshListener {
            // A manual pull also reloads images, unlike the plain loadCategories calls in this
            // class.
            reloadPricing()
        }

        buyViewModel.isLoading.observe(viewLifecycleOwner) {
            // Keeps the refresh spinner in step with the view model's loading flag, whatever
            // triggered the load.
            binding.swipeContainer.isRefreshing = it
        }

        // The location menu item exists only after inflateMenu above, so this lookup relies on
        // that order.
        buyViewModel.isLocationSelectorVisible.observe(viewLifecycleOwner) { isLocationSelectorVisible ->
            binding.toolbar.materialToolbar.menu.findItem(R.id.locationSelector).setVisible(
                isLocationSelectorVisible
            )
        }

        // Success swaps the list contents in place once the adapter exists; a failure shows the error
        // state. Loading is ignored here.
        buyViewModel.categories.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result2.Success -> {
                    // The adapter is created once, after the autopays label has been loaded
                    if (binding.categoryList.adapter == null) {
                        // Until this callback runs the adapter stays null, so a later Success
                        // still goes down this branch. Once it is set, further results reuse the
                        // same adapter through setItems.
                        buyViewModel.fetchAutopaysLabel { label ->
                            updateEmptyState(result.value.isEmpty())
                            // Each category tap passes the item and the loaded label on to
                            // openServices.
                            binding.categoryList.adapter =
                                CategoriesAdapter(label, { item, itemLabel -> openServices(item, itemLabel) }).apply {
                                    setItems(result.value)
                                }
                        }
                    } else {
                        // For example, an empty list hides categoryList and shows the empty-state
                        // message instead.
                        updateEmptyState(result.value.isEmpty())
                        (binding.categoryList.adapter as? CategoriesAdapter)?.setItems(
                            result.value,
                        )
                    }
                }

                is Result2.Failure -> {
                    // A failure replaces the list with the error layout even if categories were
                    // shown before.
                    showError(result.error)
                }

                else -> Unit
            }
        }

        // A non-null name is formatted into buy_for_user; a null name falls back to the plain tab
        // title.
        userViewModel.selectedUserName.observe(viewLifecycleOwner) { userName ->
            binding.toolbar.materialToolbar.title =
                userName?.let { getString(R.string.buy_for_user, it) } ?: getString(R.string.navigation_tab_buy)
        }

        userViewModel.showUserSelection.observe(viewLifecycleOwner) {
            // popupWindow is created further down; the safe call covers the time before it exists.
            popupWindow?.showAsDropDown(binding.toolbar.materialToolbar)
            userViewModel.onUserSelectionShown(Analytics.Origin.buy, BreadcrumbNames.userSelection())
        }

        // Any change of the selected user reloads the prices, including images.
        userViewModel.selectedUser.observe(viewLifecycleOwner) {
            reloadPricing()
        }

        popupWindow = UserSelectionPopupWindow(
            requireContext(),
            layoutInflater,
            viewLifecycleOwner,
            userViewModel,
            R.string.who_are_you_buying_for,
            Analytics.Origin.buy
        )

        // A location change reloads both categories and users. A reauth request reloads users
        // only. An error is logged and shown in the empty layout.
        locationViewModel.events.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LocationPickerEvent.LocationChanged -> {
                    buyViewModel.loadCategories()
                    userViewModel.reloadUsers()
                }
                is LocationPickerEvent.ReauthRequested -> {
                    AppLogger.info("LocationQuickPicker: ReauthRequested.")
                    userViewModel.reloadUsers()
                }
                is LocationPickerEvent.Error -> {
                    AppLogger.tag("CategoriesFragment").error(
                        state.error,
                        "Received error from LocationQuickPicker"
                    )
                    showError(state.error)
                }
                else -> Unit
            }
        }
        // From here on the helpers below can reach the views through the field.
        this.binding = binding
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps helpers such as scrollToTop and updateEmptyState from
        // touching views of a destroyed view hierarchy.
        binding = null
    }

    private fun openServices(category: PricingCategory, autopaysLabel: AutopaysLabel) {
        // Without an attached context no activity is launched and the tap is dropped.
        context?.let { ctx ->
            resultLauncher.launch(
                Intent(ctx, BuyServicesActivity::class.java).apply {
                    putExtra(
                        "posServicesFragment_ARG_CATEGORY",
                        CategoryArgumentMapper.map(category, ctx, autopaysLabel)
                    )
                    putExtra("posServicesFragment_ARG_REGION", Analytics.Origin.buy)
                }
            )
        }
    }

    /**
     * Returns true, meaning handled, only for the location selector; every other item, or a null
     * item, returns false.
     */
    override fun onMenuItemClick(item: MenuItem?) = when (item?.itemId) {
        R.id.locationSelector -> {
            // After the picker completes, categories and users are reloaded, the same as for a
            // LocationChanged event.
            showLocationQuickPicker(
                viewModel = locationViewModel,
                onComplete = {
                    buyViewModel.loadCategories()
                    userViewModel.reloadUsers()
                },
            )
            true
        }

        else -> false
    }

    private fun reloadPricing() {
        // The only path here that sets reloadImages; it is used by swipe, user change and the
        // error Refresh button.
        buyViewModel.loadCategories(reloadImages = true)
    }

    fun scrollToTop() {
        // Does nothing when the view is not created.
        binding?.categoryList?.smoothScrollToPosition(0)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from sign-in switches the layout without recreating
        // the view.
        updateUserState(buyViewModel.isUserLoggedIn())
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * @param isUsersListEmpty pass true when there are no items to display in the category list
     */
    private fun updateEmptyState(isUsersListEmpty: Boolean, error: Throwable? = null) {
        // Visible list and empty layout are always opposite. For an empty list, the error type
        // picks the message: NoNetworkException gets the network text, any other error gets
        // sorry_pricing_didnt_load, and no error gets the plain empty message. A non-empty list
        // leaves the empty layout's content as it was.
        binding?.apply {
            categoryList.isVisible = !isUsersListEmpty
            emptyLayout.isVisible = isUsersListEmpty
            if (isUsersListEmpty) {
                error?.let {
                    when (error) {
                        is NoNetworkException -> bindErrorMessage(
                            emptyLayout.context.getString(R.string.generic_error_message_network_unavailable)
                        )

                        is ServerException -> bindErrorMessage(
                            emptyLayout.context.getString(R.string.sorry_pricing_didnt_load)
                        )

                        else -> bindErrorMessage(
                            emptyLayout.context.getString(R.string.sorry_pricing_didnt_load)
                        )
                    }
                } ?: bindEmptyMessage()
            }
        }
    }

    private fun updateUserState(signedIn: Boolean) {
        binding?.apply {
            if (signedIn) {
                setLoggedInVisibility(true)
                // Load only when the list has nothing to show yet
                if (categoryList.adapter == null || categoryList.adapter?.itemCount == 0) {
                    buyViewModel.loadCategories()
                }
            } else {
                loggedOutState.apply {
                    title.setText(R.string.sign_in_to_browse_header)
                    // The Compose button lets the user re-check the sign-in state by hand; see
                    // updateUserStateContent.
                    composeView.setContent {
                        AppTheme {
                            updateUserStateContent()
                        }
                    }
                    createAccount.setDebouncedClickListener {
                        // The creating-account flag is set on the shared user view model before
                        // navigating, so it is in place when the flow starts.
                        userViewModel.setCreatingAccount(true)
                        findNavController().navigate(AuthenticationDirections.createAccount(AuthenticationActivity.StartMode.CREATE_ACCOUNT))
                    }
                }
                setLoggedInVisibility(false)
            }
        }
    }

    private fun setLoggedInVisibility(isLoggedIn: Boolean) {
        binding?.apply {
            // Signed-in and signed-out sections are always toggled opposite to each other.
            loggedOutState.loggedOutState.isVisible = !isLoggedIn
            loggedInState.isVisible = isLoggedIn
        }
    }

    @Composable
    private fun updateUserStateContent() {
        // Each click re-runs updateUserState with the current login status, which loads categories
        // if the user has since signed in.
        Button(
            onClick = {
                updateUserState(buyViewModel.isUserLoggedIn())
            },
            contentPadding = PaddingValues(vertical = 8.dp),
            modifier = Modifier,
        ) {
            Text(
                text = stringResource(id = R.string.sing_in_to_browse_refresh),
                style = MaterialTheme.typography.titleLarge
            )
        }
    }

    private fun showError(throwable: Throwable) {
        // Always forces the empty layout and hides the list, whatever it showed before.
        updateEmptyState(true, throwable)
    }

    private fun bindEmptyMessage() {
        binding?.apply {
            emptyLayout.setContent {
                AppTheme {
                    // Uses the Loading action with no click handler, unlike the error variant
                    // below.
                    EmptyErrorView(
                        config = EmptyErrorConfig(
                            errorTitle = getString(R.string.pricing_isnt_available),
                            buttonAction = EmptyErrorAction.Loading,
                        )
                    )
                }
            }
        }
    }

    private fun bindErrorMessage(message: String) {
        binding?.apply {
            emptyLayout.setContent {
                AppTheme {
                    // The Refresh button reloads with images through reloadPricing.
                    EmptyErrorView(
                        config = EmptyErrorConfig(
                            errorTitle = message,
                            buttonAction = EmptyErrorAction.Refresh,
                            buttonText = getString(R.string.refresh),
                            onButtonClick = { reloadPricing() }
                        )
                    )
                }
            }
        }
    }
}
