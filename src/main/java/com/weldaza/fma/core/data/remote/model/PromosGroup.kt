/*
 * Holds a promotion group read from JSON by Gson, with every field nullable, Java-serializable and
 * marked with the androidx @Keep annotation. Its equals and hashCode depend only on id and name,
 * so two groups with the same id and name but different icon or sortOrder count as equal.
 */
package com.weldaza.fma.core.data.remote.model

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import annotations.IconAnnotation
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
@StabilityInferred(parameters = 0)
data class PromosGroup(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String?,
    @property:IconAnnotation @SerializedName("icon") val icon: Int?,
    @SerializedName("sortOrder") val sortOrder: Int?
) : Serializable {

    // Equality only considers id and name.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is PromosGroup) return false

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Each null field contributes 0, so a group with null id and null name hashes to 0; mixing
     * with 31 keeps equal id and name giving equal hashes.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }
}
