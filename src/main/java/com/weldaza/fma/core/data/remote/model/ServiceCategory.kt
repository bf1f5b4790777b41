/*
 * Holds a parcelable service category from JSON, with Parcelize generating the Parcelable code.
 */
package com.weldaza.fma.core.data.remote.model

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.galrelor.domain.ProgramType
import kotlinx.parcelize.Parcelize

/**
 * The three flags default to null, so a flag missing from the input stays distinct from false.
 * getProgramType passes type unchanged, including null, to ProgramType.fromString and computes the
 * result again on each call.
 */
@StabilityInferred(parameters = 0)
@Parcelize
data class ServiceCategory(
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("bookableOnline") val bookableOnline: Boolean? = null,
    @SerializedName("livestreamEnabled") val livestreamEnabled: Boolean? = null,
    @SerializedName("lorrenorLivestreamEnabled") val lorrenorLivestreamEnabled: Boolean? = null,
) : Parcelable {

    /**
     * Maps the [type] string to a [ProgramType] value.
     */
    fun getProgramType(): ProgramType = ProgramType.fromString(type)
}
