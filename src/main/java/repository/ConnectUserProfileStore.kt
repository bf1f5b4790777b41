package repository

import com.weldaza.fma.core.domain.ConnectUserProfile

/** Holds the connect profile of the user the app acts for, as last selected; null when none is. */
interface ConnectUserProfileStore {
    fun getConnectUserProfile(): ConnectUserProfile?
    fun setConnectUserProfile(connectUserProfile: ConnectUserProfile?)
}
