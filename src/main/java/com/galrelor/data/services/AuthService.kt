package com.galrelor.data.services

import app.sales.SalesApiFacade
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.util.Analytics
import payments.PaymentIntentApi

/**
 * The platform session of the signed-in user: the token the Volley sales and payment APIs call
 * with, and the user's LaunchDarkly context (see StoreLegacyInfo, which opens it at sign-in).
 */
class AuthService {
    /** Hands the token to the Volley APIs; null leaves them without one. */
    fun setToken(token: AccessToken?) {
        PaymentIntentApi.setAccessToken(token)
        SalesApiFacade.setAccessToken(token)
    }

    /** Ends the user's session: the flags and events go back to this install's anonymous context. */
    fun clearSession() {
        Analytics.start()
    }
}
