/*
 * Shows a member profile screen: a header with the selected user's name, photo and class count, a
 * toolbar edit action, a tabbed pager for logged-in users or a logged-out prompt otherwise, and a
 * Compose progress-tracking section. onViewCreated sets up the toolbar, registers LiveData
 * observers on the profile and shared user view models, and only then stores the view binding in
 * the field that every helper reads and onDestroyView clears. Each selectedUser emission switches
 * between the logged-in and logged-out layouts, binds the user and asks the profile view model to
 * load. Each enableMetrics emission tries to build the pager, which happens once per view. The
 * edit action opens a separate activity through a launcher registered in onAttach, and a
 * successful result shows a confirmation.
 */
package com.weldaza.fma.feature.profile

import analytics.logScreenView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.functional.Result2.Failure
import com.weldaza.fma.core.functional.Result2.Loading
import com.weldaza.fma.core.functional.Result2.Success
import com.weldaza.fma.core.functional.orFalse
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.navigation.setupToolbar
import com.weldaza.fma.feature.common.view.setOnDebouncedClickListener
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser
import com.weldaza.fma.feature.familyaccounts.presentation.UserPhotoLoader
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.view.UserSelectionPopupWindow
import com.weldaza.fma.feature.profile.domain.ProfileStatus
import com.weldaza.fma.feature.profile.domain.ProfileStatus.ClassCountStatus
import com.weldaza.fma.feature.profile.domain.ProfileStatus.ClassCountHidden
import com.weldaza.fma.feature.profile.presentation.ProfileTabs
import com.weldaza.luckypunch36601.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galrelor.progresstracking.ui.compose.ProgressTrackingView
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import accessibility.AccessibilityUtils
import analytics.Analytics.FlowName
import analytics.Analytics.Origin
import analytics.Analytics.Screens
import app.databinding.MainLayoutBinding
import errorhandling.ErrorHandler
import profile.buildClassCountStats
import progresstracking.ProgressTrackingData
import tracking.Screen
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

/**
 * The layout id passed to Fragment makes the base class inflate fragment_profile, so onViewCreated
 * only has to bind the already inflated view.
 */
@Instrumented
class ProfileFragment : Fragment(R.layout.fragment_profile), TraceFieldInterface {
    
    /**
     * Holds the binding only between the end of onViewCreated and onDestroyView; outside that
     * window it is null, and every helper either returns early or uses safe calls.
     */
    private var binding: MainLayoutBinding? = null

    private val profileViewModel: SubscriberClientProfileViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()
    private lateinit var userSelectionPopupWindow: UserSelectionPopupWindow

    private lateinit var editProfileActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Holds the trace handed in by the instrumentation interface through _nr_setTrace; nothing
     * else in the class reads it.
     */
    private var _nr_trace: Trace? = null

    override fun _nr_setTrace(trace: Trace?) {
        _nr_trace = trace
    }

    /**
     * Returns true, meaning the click was handled, only for the edit item; the edited result comes
     * back through the launcher registered in onAttach.
     */
    private fun handleEditMenuItem(toolbar: MaterialToolbar, item: MenuItem): Boolean {
        return if (item.itemId == R.id.edit) {
            editProfileActivityLauncher.launch(Intent(toolbar.context, EditProfileActivity::class.java))
            true
        } else {
            false
        }
    }

    private fun updateEditMenuVisibility() {
        val editMenuItem = binding?.appToolbar?.toolbar?.menu?.findItem(R.id.edit)
        // orFalse treats a null login value as false, so the edit item stays hidden until loggedIn
        // emits true.
        editMenuItem?.isVisible = profileViewModel.loggedIn.value.orFalse()
    }

    private fun setupPager() {
        val binding = binding ?: return
        if (userViewModel.isLoggedIn) {
            // The adapter is built only once per view, so later enableMetrics emissions do not
            // rebuild it, and the metrics flag is whatever value it held at that first build.
            if (binding.pager.adapter == null) {
                val data = activity?.intent?.data
                binding.let {
                    val adapter = ProfileTabsAdapter(
                        it.pager.context,
                        data,
                        this@ProfileFragment,
                        profileViewModel.enableMetrics.value ?: false
                    )
                    // Keeps every other tab alive off screen, so switching tabs does not recreate
                    // their fragments; with three tabs the limit is 2.
                    it.pager.offscreenPageLimit = adapter.itemCount - 1
                    it.pager.adapter = adapter

                    TabLayoutMediator(it.viewTabLayout.tabLayout, it.pager, true) { tab, position ->
                        configureTab(adapter, tab, position)
                    }.attach()

                    // A selected tab is applied only when the activity was started with data that
                    // has a last path segment; otherwise the pager stays on its first page.
                    data?.lastPathSegment?.let { segment ->
                        val position = try {
                            // Maps a deep-link path segment such as "schedule" to the matching
                            // tab's position in this adapter. Locale.US keeps the uppercasing
                            // independent of the device language. An unknown segment, or the
                            // metrics tab while hidden, falls back to the schedule tab.
                            adapter.positionOf(ProfileTabs.valueOf(segment.uppercase(Locale.US))).coerceAtLeast(0)
                        } catch (e: IllegalArgumentException) {
                            adapter.positionOf(ProfileTabs.SCHEDULE)
                        }

                        it.pager.setCurrentItem(position)
                    }
                }
            }
        } else {
            // Dropping the adapter while logged out makes the null check above rebuild fresh tabs
            // on the next login.
            binding.pager.adapter = null
        }
    }

    private fun configureTab(
        adapter: ProfileTabsAdapter,
        tab: TabLayout.Tab,
        position: Int
    ) {
        tab.text = adapter.getTabTitle(position)
    }

    private fun updateLoggedInLayout(isLoggedIn: Boolean) {
        binding?.run {
            // Clears the previous user's name, count and photo first, so a layout switch never
            // shows stale data before the new values arrive.
            profileHeader.userFullName.text = ""
            profileHeader.classCount.text = ""
            profileHeader.profilePhoto.setImageResource(R.drawable.profile_picture_default)
            (mainCollapsing.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
                if (isLoggedIn) {
                    // When logged in, the collapsing header scrolls away with the content and
                    // stops at its collapsed height; when logged out it only snaps.
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                } else {
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                }
            TextViewCompat.setTextAppearance(
                profileHeader.userFullName,
                if (isLoggedIn) R.style.Headline4_Primary else R.style.Headline6_Primary
            )
            if (isLoggedIn) {
                profileHeader.container.setBackgroundColor(
                    ContextCompat.getColor(
                        profileHeader.container.context,
                        R.color.white
                    )
                )
            } else {
                ViewCompat.setBackground(profileHeader.container, null)
            }

            loggedOutStateContainer.isVisible = !isLoggedIn
            viewTabLayout.tabLayout.isVisible = isLoggedIn
            tabDivider.isVisible = isLoggedIn
            pager.isVisible = isLoggedIn
        }
    }

    /**
     * Does nothing once the view is destroyed; the photo is loaded into the header image by
     * UserPhotoLoader.
     */
    private fun bindSelectedUser(selectedUser: FamilyAccountUser) {
        val binding = binding ?: return
        val profileHeader = binding.profileHeader

        profileHeader.userFullName.apply {
            text = selectedUser.name
            isVisible = true
        }

        UserPhotoLoader.load(selectedUser, profileHeader.profilePhoto)
    }

    private fun bindClassCount(status: ProfileStatus) {
        when (status) {
            is ClassCountStatus -> {
                binding?.let {
                    it.profileHeader.classCount.apply {
                        // The count is passed twice: first to choose the plural form, for example
                        // the "one" form for 1, and then as the format argument, so 1 and 12 read
                        // correctly.
                        text = this@ProfileFragment.resources.getQuantityString(
                            R.plurals.profile_classes_attended,
                            status.count,
                            status.count
                        )
                        isVisible = true
                    }
                }
                binding?.profileHeader?.classCount?.text = resources.getQuantityString(
                    R.plurals.profile_classes_attended,
                    status.count,
                    status.count
                )
            }

            is ClassCountHidden -> {
                // Hidden but not cleared, so the previous text stays until the next
                // ClassCountStatus.
                binding?.profileHeader?.classCount?.isVisible = false
            }
        }
    }

    private fun updateUserState(isLoggedIn: Boolean) {
        val binding = binding ?: return
        // The layout reset runs before anything else, and the selectedUser observer binds the user
        // only after this method returns, so the reset cannot wipe the new name.
        updateLoggedInLayout(isLoggedIn)
        if (isLoggedIn) {
            profileViewModel.refresh()
        } else {
            binding.profileHeader.userFullName.text =
                getString(R.string.profile_logged_out_header)
            binding.profileHeader.profilePhoto.setImageResource(R.drawable.ic_profile_default)
            // The login action and the create-account button both go to the authentication screen,
            // differing only in the start mode they pass.
            binding.loggedOutState.composeView.setContent {
                AppTheme {
                    LoggedOutContent(action = {
                        userViewModel.setLoggedIn(true)
                        findNavController().navigate(
                            AuthenticationNavDirections.actionAuthentication(
                                AuthenticationActivity.StartMode.LOGIN
                            )
                        )
                    })
                }
            }

            // The debounced listener keeps a quick double tap from navigating twice.
            binding.loggedOutState.createAccount.setOnDebouncedClickListener {
                userViewModel.setLoggedIn(true)
                findNavController().navigate(
                    AuthenticationNavDirections.actionAuthentication(
                        AuthenticationActivity.StartMode.CREATE_ACCOUNT
                    )
                )
            }
        }
    }

    /**
     * Expands the app bar, moves the pager to the first tab and scrolls the
     * schedule to the top.
     */
    fun scrollToTop() {
        binding?.mainAppbar?.setExpanded(true)
        binding?.pager?.setCurrentItem(0, true)

        // Takes the first schedule fragment among the child fragments; if the pager has not
        // created one, only the app bar and pager move.
        val scheduleFragment =
            childFragmentManager.fragments.firstOrNull { it is ProfileScheduleFragment }

        (scheduleFragment as? ProfileScheduleFragment)?.scrollToTop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration happens here because activity-result launchers must be registered before
        // the fragment is created; registering later would throw.
        editProfileActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // The snackbar is anchored to the toolbar and skipped if the view is already
                    // gone when the result arrives.
                    binding?.let {
                        Snackbar.make(
                            it.appToolbar.toolbar,
                            R.string.saved,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here lets the view hierarchy be collected while the fragment
        // instance lives on.
        this.binding = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // logs top-level screen view event for analytics
        logScreenView(
            screenView = Screens.clientProfile,
            feature = FlowName.tabNavigation,
            region = Origin.menu,
        )
        val binding = MainLayoutBinding.bind(view)
        binding.appToolbar.toolbar.run {
            setupToolbar(findNavController())

            inflateMenu(R.menu.menu_profile)
            setOnMenuItemClickListener { item -> handleEditMenuItem(this, item) }
        }

        profileViewModel.run {
            // Every loggedIn emission rechecks the edit item, because the menu is inflated once
            // and only its visibility changes.
            loggedIn.observe(viewLifecycleOwner) {
                updateEditMenuVisibility()
            }

            // Loading and Failure both hide the count, so it is shown only after a successful load
            // that yields a ClassCountStatus.
            classCountStatus.observe(viewLifecycleOwner) { status ->
                when (status) {
                    is Success -> bindClassCount(status.value)
                    is Loading -> this@ProfileFragment.binding?.profileHeader?.classCount?.isVisible = false
                    is Failure -> this@ProfileFragment.binding?.profileHeader?.classCount?.isVisible = false
                }
            }
            // Observing with an empty body keeps the subscriptions LiveData active for this view's
            // lifecycle without using its values.
            subscriptions.observe(viewLifecycleOwner) { }
        }

        // LiveData delivers to these observers only once the view lifecycle is started, which is
        // after the binding field is assigned at the end of this method.
        userViewModel.hasRelatedUsers.observe(viewLifecycleOwner) { hasRelatedUsers ->
            if (hasRelatedUsers) {
                // With related users the name works as a dropdown: it is clickable, shows an
                // expand icon at the end and announces a dropdown role with a switch-user action.
                this@ProfileFragment.binding?.profileHeader?.userFullName?.apply {
                    isClickable = true
                    setOnClickListener { showUserSelection(it) }
                    setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        this@ProfileFragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_expand_more) },
                        null,
                    )

                    AccessibilityUtils.setRole(
                        this,
                        roleDescription = getString(R.string.role_description_dropdown_button),
                        actionLabel = getString(R.string.action_label_switch_user),
                        isEnabled = true
                    )
                }
            } else {
                // Without related users the click handler, icon and custom accessibility role are
                // all removed, so the name reads as plain text again.
                this@ProfileFragment.binding?.profileHeader?.userFullName?.apply {
                    setOnClickListener(null)
                    isClickable = false
                    setCompoundDrawables(null, null, null, null)
                    AccessibilityUtils.setRole(this)
                }
            }
        }

        // Runs on every user change, including switching family members, and reloads the profile
        // for whichever user is now selected.
        userViewModel.selectedUser.observe(viewLifecycleOwner) { selectedUser ->
            updateUserState(userViewModel.isLoggedIn)
            if (userViewModel.isLoggedIn && selectedUser != null) {
                bindSelectedUser(selectedUser)
            }
            profileViewModel.load()
        }

        // Errors arriving while the fragment is hidden are dropped rather than queued.
        userViewModel.errors.observe(viewLifecycleOwner) { error ->
            if (isVisible) {
                ErrorHandler.show(activity, error)
            }
        }

        // Created per view with the view lifecycle owner, so the popup's own observers stop when
        // this view is destroyed.
        userSelectionPopupWindow = UserSelectionPopupWindow(
            requireContext(),
            layoutInflater,
            viewLifecycleOwner,
            userViewModel,
            titleResId = R.string.switch_profile,
            region = Origin.profile
        )

        // Set up progress tracking compose view
        binding.progressTrackingView.setContent {
            // The initial empty list means the first composition gets an empty list rather than
            // null, so the section renders immediately with no stats.
            val items = profileViewModel.items.observeAsState(emptyList()).value

            if (items != null) {
                binding.progressTrackingView.visibility = View.VISIBLE

                // Each progress item is turned into class-count stats using the current context,
                // in the same order as the items.
                val classCountStats = items.map { item ->
                    buildClassCountStats(item, requireContext())
                }

                ProgressTrackingView(ProgressTrackingData(classCountStats))
            }
        }

        // Requested once per view creation; the composable above picks the result up through
        // observeAsState.
        profileViewModel.refreshItems()

        // The pager depends on the metrics flag, so it is first built when enableMetrics emits,
        // not directly in this method.
        profileViewModel.enableMetrics.observe(viewLifecycleOwner) {
            setupPager()
        }
        // Assigned last, after all observers and the popup have been set up.
        this.binding = binding
    }

    private fun showUserSelection(anchorView: View) {
        val popupWindow = userSelectionPopupWindow
        popupWindow.showCentered(anchorView)
        // Each time the popup is shown, a switch-user event is logged with the profile origin.
        userViewModel.logSwitchUser(Origin.profile, Screen.switchUser)
    }

    companion object
}
