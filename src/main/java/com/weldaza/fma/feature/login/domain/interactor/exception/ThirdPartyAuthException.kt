package com.weldaza.fma.feature.login.domain.interactor.exception

/** The OpenID sign-in failed; [cause] is AppAuth's AuthorizationException when it has one. */
class ThirdPartyAuthException(message: String, cause: Throwable? = null) : Exception(message, cause)
