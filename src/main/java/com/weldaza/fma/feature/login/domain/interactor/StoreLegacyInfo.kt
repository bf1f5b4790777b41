package com.weldaza.fma.feature.login.domain.interactor

import app.sales.SalesApiFacade
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.Application
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.subject
import com.weldaza.fma.core.flags.FlagManager
import payments.PaymentIntentApi

/**
 * Hands the newly stored token to the parts that keep their own copy: the Volley sales and payment
 * APIs, which took the token at start, and LaunchDarkly, whose context becomes the signed-in user
 * at the chosen location's site.
 */
class StoreLegacyInfo(private val tokenStorage: TokenStorage) : UseCase2<Unit, Unit> {

    override suspend fun invoke(param: Unit) {
        val token = tokenStorage.getToken()
        PaymentIntentApi.setAccessToken(token)
        SalesApiFacade.setAccessToken(token)
        token?.subject()?.let { userId ->
            FlagManager.updateLaunchDarklyContext(userId, Application.getSharedInstance().getCurrentGym()?.siteId, false)
        }
    }
}
