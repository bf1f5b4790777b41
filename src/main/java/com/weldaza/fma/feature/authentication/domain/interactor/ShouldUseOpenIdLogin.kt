package com.weldaza.fma.feature.authentication.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.flags.ProductFlags

/**
 * Whether sign-in goes through the identity server's hosted page (OpenID) instead of the app's
 * own form: the frictionless login flag.
 */
class ShouldUseOpenIdLogin : UseCase<Unit, Boolean> {
    override fun invoke(param: Unit): Boolean = ProductFlags.FRICTIONLESS_LOGIN.isEnabled

    operator fun invoke(): Boolean = invoke(Unit)
}
