/*
 * Looks up the subscriber client for a site through the clients service and returns the client's
 * photo URL as a Uri, with Uri.EMPTY as the fallback.
 */
package com.weldaza.fma.feature.profile.data.remote

import android.net.Uri
import com.weldaza.fma.core.data.remote.ClientsService
import com.weldaza.fma.core.domain.SiteId
import query.ClientQuery
import repository.SiteUriProvider

class ProfilePhotoRepositoryImpl(private val clientsService: ClientsService): SiteUriProvider {
    override suspend fun getSubscriberClientPhotoUri(siteId: SiteId): Uri {
        val query = ClientQuery(siteId.id, false, false)
        // Any exception during the lookup or the parsing returns Uri.EMPTY instead of reaching the
        // caller.
        return try {
            val client = clientsService.getClient(query)
            Uri.parse(client?.photoURL) ?: Uri.EMPTY
        } catch (e: Exception) {
            Uri.EMPTY
        }
    }
}
