package com.weldaza.fma.feature.authentication.domain.interactor

import android.os.Parcelable
import com.weldaza.fma.core.data.remote.service.IdentityApi
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.login.presentation.param.MigrationParam
import kotlinx.parcelize.Parcelize

/** The older account being migrated: its email, name and country. */
@Parcelize
data class MigrationUser(
    val email: String,
    val firstName: String,
    val lastName: String,
    val countryCode: String,
) : Parcelable

/** Reads the older account that a sign-in's migration token stands for. */
class GetMigrationUser(private val identityApi: IdentityApi) : UseCase2<MigrationParam, MigrationUser> {
    override suspend fun invoke(param: MigrationParam): MigrationUser =
        identityApi.getMigrationUser("Bearer ${param.token}")
}
