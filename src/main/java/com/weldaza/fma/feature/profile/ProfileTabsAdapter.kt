package com.weldaza.fma.feature.profile

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.weldaza.luckypunch36601.R

/**
 * Adapter for the profile tabs.
 *
 * Provides the relevant tabs for the profile section, adding the metrics tab only when metrics are enabled.
 */
class ProfileTabsAdapter(
    context: Context,
    deepLinkDataUri: Uri?,
    fragment: Fragment,
    enableMetrics: Boolean
) : FragmentStateAdapter(fragment) {

    /**
     * Fragments and titles are appended in pairs, so index i in both lists names the same tab; tab
     * order is schedule, metrics if enabled, passes, wallet.
     */
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    init {
        titles.add(context.getString(R.string.profile_tab_schedule))
        fragments.add(ProfileScheduleFragment.newInstance(deepLinkDataUri))

        // With metrics disabled there are three tabs and passes moves from position 2 to 1.
        if (enableMetrics) {
            titles.add(context.getString(R.string.profile_tab_metrics))
            fragments.add(ProfileMetricsFragment.newInstance())
        }

        titles.add(context.getString(R.string.profile_tab_passes))
        fragments.add(ProfilePassesFragment.newInstance())

        titles.add(context.getString(R.string.profile_tab_wallet))
        fragments.add(ProfileWalletFragment.newInstance())
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getTabTitle(position: Int): String? = titles.getOrNull(position)

    /**
     * Hands back the instance built in init rather than a new one each call.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size

}
