package com.weldaza.fma.feature.login.domain.interactor.result

/** How far a sign-in got: the form failed or passed its rules, or the user is signed in. */
enum class LoginValidationResult {
    VALIDATION_FAILURE,
    VALIDATION_SUCCESS,
    AUTHORIZATION_SUCCESS
}
