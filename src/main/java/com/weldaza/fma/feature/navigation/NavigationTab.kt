/*
 * Declares each bottom navigation tab as a singleton that bundles a view id, a title string
 * resource and an icon drawable resource. The class is sealed, so a `when` over a tab can cover
 * every case.
 */
package com.weldaza.fma.feature.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.weldaza.luckypunch36601.R

/**
 * Container for the ids and names of the bottom navigation tabs
 */
sealed class NavigationTab(
    @IdRes val id: Int,
    @StringRes val title: Int,
    @DrawableRes val icon: Int
) {
    object ProfileTab : NavigationTab(
        R.id.profile_nav,
        R.string.navigation_tab_profile,
        R.drawable.ic_bottom_nav_profile
    )
    object HomeTabBook : NavigationTab(
        R.id.book_nav,
        R.string.navigation_tab_book,
        R.drawable.ic_bottom_nav_book
    )
    object HomeTab : NavigationTab(
        R.id.home_nav,
        R.string.navigation_tab_home,
        R.drawable.ic_bottom_nav_home
    )
    object VideoTab : NavigationTab(
        R.id.video_nav,
        R.string.navigation_tab_video,
        R.drawable.ic_bottom_nav_video
    )
    /**
     * MoreViewModel.refreshExtraItems turns only this tab into an extra More item (TabItem.Buy),
     * inserted at index 1; every other tab is ignored there.
     */
    object BuyTab : NavigationTab(
        R.id.buy_nav,
        R.string.navigation_tab_buy,
        R.drawable.ic_bottom_nav_buy
    )
    object MoreTab : NavigationTab(
        R.id.more_nav,
        R.string.navigation_tab_more,
        R.drawable.ic_bottom_nav_more
    )
}
