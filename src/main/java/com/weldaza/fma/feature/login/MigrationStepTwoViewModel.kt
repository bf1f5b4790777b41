/*
 * Exposes the migration request and the credential checks that the migration screen uses.
 */
package com.weldaza.fma.feature.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.auth.model.IdentityUser
import app.auth.model.PasswordError
import auth.MigrateUserParam
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.asResult
import com.weldaza.fma.feature.authentication.domain.interactor.CreateAccount
import com.weldaza.fma.feature.authentication.domain.interactor.MigrationValidation
import kotlinx.coroutines.flow.flow
import domain.ValidationInput
import ui.mapper.toDomainModel

class MigrationStepTwoViewModel(
    private val migrationValidation: MigrationValidation,
    private val createAccount: CreateAccount,
) : ViewModel() {

    /**
     * Maps the parameters to the domain model and wraps a single createAccount call in a flow,
     * which asResult turns into Result2 values. asLiveData starts collecting in viewModelScope's
     * context once the LiveData gets an active observer.
     */
    fun migrate(migrateUserParam: MigrateUserParam): LiveData<Result2<IdentityUser>> =
        flow {
            emit(
                createAccount(migrateUserParam.toDomainModel())
            )
        }
            .asResult()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Runs the email check before the password check and joins their errors in that order; an
     * empty list means both inputs passed.
     */
    fun validateCredentials(email: String, password: String): List<PasswordError> =
        mutableListOf<PasswordError>()
            .apply {
                addAll(migrationValidation(ValidationInput.Email(email)))
                addAll(migrationValidation(ValidationInput.Password(password)))
            }
}
