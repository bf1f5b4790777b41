/*
 * Reads a room from JSON under either capitalized or lowercase keys through alternate names on the
 * backing fields; every property has a default and stays mutable.
 */
package com.weldaza.fma.core.data.remote.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@StabilityInferred(parameters = 0)
data class Room(
    @field:SerializedName(value = "Id", alternate = ["id"])
    var id: Int = 0,
    @field:SerializedName(value = "Name", alternate = ["name"])
    var name: String? = null
) : Serializable
