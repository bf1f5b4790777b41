/*
 * Carries JWT claims that add a scope list to the claims required by JwtClaims. Only scope has an
 * explicit serialized name; the overridden claims use their property names.
 */
package com.weldaza.fma.core.data.remote.model

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.JwtClaims
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class ScopeOnlyPayload(
    @SerializedName("scope")
    val scope: List<String>,
    override val issuer: String,
    override val subject: String,
    override val audience: List<String>,
    override val expiresAt: String,
    override val notBefore: String?,
    override val issuedAt: String?,
    override val id: String?,
) : JwtClaims
