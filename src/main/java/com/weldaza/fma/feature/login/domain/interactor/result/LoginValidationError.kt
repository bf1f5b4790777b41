package com.weldaza.fma.feature.login.domain.interactor.result

/** A sign-in form field that does not pass its rule. */
enum class LoginValidationError {
    ERROR_USERNAME_PRESENCE,
    ERROR_PASSWORD_PRESENCE
}
