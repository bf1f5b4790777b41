package com.weldaza.fma.feature.profile

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.weldaza.fma.feature.profile.presentation.ProfileTabs
import com.weldaza.luckypunch36601.R

/**
 * Adapter for the profile tabs.
 *
 * Provides the relevant tabs for the profile section, adding the metrics tab only when metrics are enabled.
 */
class ProfileTabsAdapter(
    context: Context,
    private val deepLinkDataUri: Uri?,
    fragment: Fragment,
    enableMetrics: Boolean
) : FragmentStateAdapter(fragment) {

    /**
     * Tabs and titles are appended in pairs, so index i in both lists names the same tab; tab
     * order is schedule, metrics if enabled, passes, wallet.
     */
    private val tabs = mutableListOf<ProfileTabs>()
    private val titles = mutableListOf<String>()

    init {
        titles.add(context.getString(R.string.profile_tab_schedule))
        tabs.add(ProfileTabs.SCHEDULE)

        // With metrics disabled there are three tabs and passes moves from position 2 to 1.
        if (enableMetrics) {
            titles.add(context.getString(R.string.profile_tab_metrics))
            tabs.add(ProfileTabs.METRICS)
        }

        titles.add(context.getString(R.string.profile_tab_passes))
        tabs.add(ProfileTabs.PASSES)

        titles.add(context.getString(R.string.profile_tab_wallet))
        tabs.add(ProfileTabs.WALLET)
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getTabTitle(position: Int): String? = titles.getOrNull(position)

    /** The pager position of [tab], or -1 when it is not shown. */
    fun positionOf(tab: ProfileTabs): Int = tabs.indexOf(tab)

    /**
     * FragmentStateAdapter needs a new instance on each call.
     */
    override fun createFragment(position: Int): Fragment = when (tabs[position]) {
        ProfileTabs.SCHEDULE -> ProfileScheduleFragment.newInstance(deepLinkDataUri)
        ProfileTabs.METRICS -> ProfileMetricsFragment.newInstance()
        ProfileTabs.PASSES -> ProfilePassesFragment.newInstance()
        ProfileTabs.WALLET -> ProfileWalletFragment.newInstance()
    }

    override fun getItemCount(): Int = tabs.size

}
