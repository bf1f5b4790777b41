/*
 * Builds AppAuth AuthorizationService instances from an Android context, using AppAuth's default
 * configuration unless another is passed. The class and its method are open, so a subclass can
 * return a different service.
 */
package com.weldaza.fma.core.data.remote.service

import android.content.Context
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService

open class AuthServiceFactory(
    private val context: Context,
    private val configuration: AppAuthConfiguration = AppAuthConfiguration.DEFAULT
) {
    open fun createAuthorizationService(): AuthorizationService {
        return AuthorizationService(context, configuration)
    }
}
