/*
 * Holds a username and password plus a subject defaulting to FORM; as a plain class, it compares
 * by reference.
 */
package auth

import com.weldaza.fma.feature.login.domain.interactor.param.CredentialsSubject

class LoginCredentialsParam(
    val username: String,
    val password: String,
    val subject: CredentialsSubject = CredentialsSubject.FORM,
)
