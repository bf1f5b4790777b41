package com.weldaza.fma.core.data.remote

import com.galrelor.domain.UserSite

/** The signed-in user's sites, and the subscriber chosen for them. */
interface UserDataSource {
    suspend fun getUserSites(): List<UserSite>

    suspend fun setUserSubscriber(userId: Long, subscriberId: Long)
}
