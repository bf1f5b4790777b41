package com.weldaza.fma.feature.login.presentation.param

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The older account a sign-in found, handed to the migration. */
@Parcelize
data class MigrationParam(
    val email: String,
    val token: String,
    val siteId: Long,
    val userId: String,
) : Parcelable
