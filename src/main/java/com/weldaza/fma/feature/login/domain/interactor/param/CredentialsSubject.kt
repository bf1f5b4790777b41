package com.weldaza.fma.feature.login.domain.interactor.param

/** Where sign-in credentials come from. */
enum class CredentialsSubject {
    /** Typed into the sign-in form. */
    FORM
}
