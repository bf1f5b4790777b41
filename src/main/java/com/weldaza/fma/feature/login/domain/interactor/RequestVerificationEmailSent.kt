/*
 * Requests a verification email for the given address, paired with the site of the currently
 * selected location. Both a null parameter and a null response from verifyCode raise
 * IllegalStateException with the same "Missing arguments" message. Success is signalled only by
 * returning normally.
 */
package com.weldaza.fma.feature.login.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import app.profile.api.VerificationRepository
import auth.VerificationEmailParam
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import p1.VerificationRequest

@StabilityInferred(parameters = 0)
class RequestVerificationEmailSent(
    private val userGatewayRepository: VerificationRepository,
    private val getSelectedLocation: GetSelectedLocation
) : UseCase2<VerificationEmailParam?, Unit> {

    override suspend fun invoke(param: VerificationEmailParam?) {
        // A null parameter fails here, before the selected location is looked up.
        val verificationParam = checkNotNull(param) { "Missing arguments" }
        val selectedLocation: CatalogItem2 = getSelectedLocation()
        // The request pairs the given email with the currently selected location's site.
        val verificationRequest = VerificationRequest(
            mbEmailAddresses = verificationParam.email,
            siteId = selectedLocation.siteId
        )

        // The non-null response is discarded; the check only turns a null result into an
        // exception.
        checkNotNull(userGatewayRepository.verifyCode(verificationRequest)) { "Missing arguments" }
    }
}
