/*
 * Domain record of one client rank: class counts, program and rank details and status, each
 * nullable.
 */
package com.weldaza.fma.feature.profile.domain

import com.galrelor.fitmetrix.api.model.ProgramInfo

data class ClientRankEntity(
    val classCount: Int?,
    val id: String?,
    val programId: String?,
    val programInfo: ProgramInfo?,
    val rankId: String?,
    val rankInfo: ClientRankInfo?,
    val requiredClassCount: Int?,
    val status: String?,
)
