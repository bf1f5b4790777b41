package com.weldaza.fma.feature.familyaccounts.domain.interactor

import connect.SelectedConnectUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The Connect id of the user the app buys for (the chosen family member, else the signed-in
 * user): the same id GetConnectUserId gives, as checkout reads it. Null when nobody is signed in.
 */
class GetSelectedConnectUserId(private val getSelectedIdentityUserId: GetSelectedIdentityUserId) {

    suspend fun execute(): SelectedConnectUser? =
        getSelectedIdentityUserId(Unit)?.let { SelectedConnectUser(it.value) }

    /** Emits the selected user once, when there is one. */
    fun observe(): Flow<SelectedConnectUser> = flow {
        execute()?.let { emit(it) }
    }
}
