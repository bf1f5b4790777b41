/*
 * Holds the current ConnectUserProfile in memory in a MutableStateFlow that starts as null. The
 * getter reads the flow's value, the setter replaces it, and passing null clears it.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.domain.ConnectUserProfile
import kotlinx.coroutines.flow.MutableStateFlow
import repository.ConnectUserProfileStore

class ConnectUserProfileStoreImpl : ConnectUserProfileStore {
    /**
     * Only value is read and written; the flow itself stays private and is never collected here.
     */
    private val connectUserProfileFlow = MutableStateFlow<ConnectUserProfile?>(null)

    override fun getConnectUserProfile(): ConnectUserProfile? {
        return connectUserProfileFlow.value
    }

    override fun setConnectUserProfile(connectUserProfile: ConnectUserProfile?) {
        connectUserProfileFlow.value = connectUserProfile
    }
}
