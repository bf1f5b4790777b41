/*
 * Builds the bottom-navigation tab list from two settings sources and publishes it as a primary
 * bar plus an overflow list. A single mutable tab list starts with HomeTabBook and ProfileTab.
 * Each global-settings result adds or drops HomeTab and VideoTab. For each such result, each
 * gym-settings result then adds or drops BuyTab, and the list is split and published. A one-shot
 * region value is stored and cleared by callers, and device-registration restoring runs separately
 * when its flag is on.
 */
package com.weldaza.fma.feature.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.ContractType
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.composeResult
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BottomNavigationViewModel(
    val getWapGlobalSettings: GetWapGlobalSettings,
    val getGymSettings: GetGymSettings,
    val checkAndRestoreRegisterDeviceStatus: CheckAndRestoreRegisterDeviceStatus,
) : ViewModel() {

    /**
     * Stays null until the first gym-settings result is published, so observers can tell "not yet
     * loaded" from an empty bar.
     */
    private val _primaryTabs = MutableStateFlow<List<NavigationTab>?>(null)
    val primaryTabs: StateFlow<List<NavigationTab>?> = _primaryTabs.asStateFlow()
    private val _secondaryTabs = MutableStateFlow<List<NavigationTab>?>(null)
    val secondaryTabs: StateFlow<List<NavigationTab>?> = _secondaryTabs.asStateFlow()

    /**
     * Shared working list changed by every add and remove helper. The contains checks in each
     * helper keep every tab in it at most once, so repeated emissions don't duplicate tabs.
     */
    private val tabs = mutableListOf<NavigationTab>()
    /**
     * One-shot value: set by setRegion and handed out once by consumeRegion.
     */
    private var region: String? = null

    init {
        initTabs()
        viewModelScope.launch {
            val wapTabs = getWapGlobalSettings().composeResult()
            wapTabs.collect {
                when (it) {
                    is Result2.Success -> {
                        if (!it.data.isAccountEnabled()) {
                            addAccountTabFirst()
                        } else {
                            removeTab(NavigationTab.HomeTab)
                        }
                        // Contracts other than the standard (Disabled) one get the Video tab, at index 2 when HomeTab leads
                        // the list and at index 1 otherwise, so it sits right after the first
                        // booking tab.
                        if (it.data.contractType != ContractType.Disabled) {
                            insertBookingTab()
                        } else {
                            removeTab(NavigationTab.VideoTab)
                        }
                    }
                    else -> {
                        removeTab(NavigationTab.HomeTab)
                        removeTab(NavigationTab.VideoTab)
                    }
                }

                // The gym-settings flow is collected inside each global-settings emission, so tabs
                // are published only after both results arrive.
                getGymSettings().composeResult().collect { buyResult ->
                    when (buyResult) {
                        is Result2.Success -> {
                            if (buyResult.data.isAvailable) {
                                insertAlertsTab()
                            } else {
                                removeTab(NavigationTab.BuyTab)
                            }
                        }
                        else -> removeTab(NavigationTab.BuyTab)
                    }

                    // Published after every gym-settings emission, including failures, which drop
                    // BuyTab.
                    publishTabs()
                }
            }
        }
        // Runs on the IO dispatcher alongside the tab loading, with no ordering between the two.
        if (DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled) {
            viewModelScope.launch(Dispatchers.IO) {
                checkAndRestoreRegisterDeviceStatus()
            }
        }
    }

    /**
     * Returns the stored region and clears it, so a second call returns null until setRegion is
     * called again.
     */
    fun consumeRegion(): String? {
        val region = region
        this.region = null
        return region
    }

    fun setRegion(region: String) {
        this.region = region
    }

    private fun initTabs() {
        tabs.add(NavigationTab.HomeTabBook)
        tabs.add(NavigationTab.ProfileTab)
    }

    private fun addAccountTabFirst() {
        if (!tabs.contains(NavigationTab.HomeTab)) {
            tabs.add(0, NavigationTab.HomeTab)
        }
    }

    private fun insertAlertsTab() {
        // Adds the Buy tab once, at a position that depends on which optional tabs are present.
        when {
            // Example: with the account disabled and a non-Disabled contract, the list is
            // [HomeTab, HomeTabBook, VideoTab, ProfileTab], so BuyTab is appended at the end. With
            // only HomeTab present, [HomeTab, HomeTabBook, ProfileTab] becomes [HomeTab,
            // HomeTabBook, BuyTab, ProfileTab].
            tabs.contains(NavigationTab.HomeTab) &&
                tabs.contains(NavigationTab.VideoTab) -> if (!tabs.contains(NavigationTab.BuyTab)) {
                tabs.add(NavigationTab.BuyTab)
            }
            tabs.contains(NavigationTab.HomeTab) ||
                tabs.contains(NavigationTab.BuyTab) -> if (!tabs.contains(NavigationTab.BuyTab)) {
                tabs.add(2, NavigationTab.BuyTab)
            }
            tabs.contains(NavigationTab.VideoTab) -> if (!tabs.contains(NavigationTab.BuyTab)) {
                // With only VideoTab present, [HomeTabBook, VideoTab, ProfileTab] becomes
                // [HomeTabBook, VideoTab, BuyTab, ProfileTab].
                tabs.add(2, NavigationTab.BuyTab)
            }
            else -> if (!tabs.contains(NavigationTab.BuyTab)) {
                // With neither optional tab present, the list is [HomeTabBook, ProfileTab] and
                // BuyTab goes between them.
                tabs.add(1, NavigationTab.BuyTab)
            }
        }
    }

    private fun insertBookingTab() {
        when {
            tabs.contains(NavigationTab.HomeTab) -> {
                if (!tabs.contains(NavigationTab.VideoTab)) {
                    tabs.add(2, NavigationTab.VideoTab)
                }
            }
            else -> {
                if (!tabs.contains(NavigationTab.VideoTab)) {
                    tabs.add(1, NavigationTab.VideoTab)
                }
            }
        }
    }

    private fun removeTab(item: NavigationTab) {
        if (tabs.contains(item)) {
            tabs.remove(item)
        }
    }

    private fun publishTabs() {
        // show at most 4 main tabs, the rest go into the "More" menu.
        val tabsList = mutableListOf<NavigationTab>()
        val othersList = mutableListOf<NavigationTab>()
        tabs.forEach {
            if (tabsList.size < 4) {
                tabsList.add(it)
            } else {
                othersList.add(it)
            }
        }

        // MoreTab is appended even when othersList is empty. Continuing the five-tab example,
        // primary is [HomeTab, HomeTabBook, VideoTab, ProfileTab, MoreTab] and secondary is
        // [BuyTab].
        tabsList.add(NavigationTab.MoreTab)

        _primaryTabs.value = tabsList
        _secondaryTabs.value = othersList
    }
}
