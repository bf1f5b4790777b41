/*
 * Use case that reads the currently selected gym, turns its site id string into a SiteId, and asks
 * the SiteUriProvider for the subscriber client's photo Uri on that site.
 */
package com.weldaza.fma.feature.profile.domain

import android.net.Uri
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import repository.SiteUriProvider

class GetClientProfilePhoto(private val getSelectedGymInfo: GetSelectedGymInfo, private val clientProfilePhotoRepository: SiteUriProvider): UseCase2<Unit, Uri> {
    /**
     * Takes no real input, because the site is read when the use case is invoked and so follows
     * the gym selected at that moment.
     */
    override suspend fun invoke(param: Unit): Uri {
        val selectedGymInfo = getSelectedGymInfo()
        val siteId = SiteId.fromString(selectedGymInfo.siteId)
        return clientProfilePhotoRepository.getSubscriberClientPhotoUri(siteId)
    }
}
