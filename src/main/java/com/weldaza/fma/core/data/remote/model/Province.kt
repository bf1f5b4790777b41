/*
 * Maps a province object from JSON whose keys are capitalized, so an incoming key such as
 * lowercase id would not match.
 */
package com.weldaza.fma.core.data.remote.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class Province(
    @SerializedName(ID_KEY) val id: Int,
    @SerializedName(NAME_KEY) val name: String?,
    @SerializedName(CODE_KEY) val code: String?,
    @SerializedName(COUNTRY_CODE_KEY) val countryCode: String?
) {
    /**
     * The key constants are private, so other code cannot reuse these JSON names.
     */
    companion object {
        private const val ID_KEY = "ID"
        private const val NAME_KEY = "Name"
        private const val CODE_KEY = "Code"
        private const val COUNTRY_CODE_KEY = "CountryCode"
    }
}
