package com.weldaza.fma.feature.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel to control whether the bottom navigation bar is visible
 */
class NavBarVisibilityViewModel : ViewModel() {
    /**
     * Starts visible, so observers get true before anything calls setVisibility.
     */
    private val mutableVisibility = MutableLiveData(true)

    /**
     * Indicates if the navigation bar should be visible
     */
    val visibility: LiveData<Boolean> = mutableVisibility

    /**
     * Sets whether or not the the navigation bar should be visible. Set to true by default
     */
    fun setVisibility(visible: Boolean) {
        // Uses value rather than postValue, so this must be called on the main thread.
        mutableVisibility.value = visible
    }
}
