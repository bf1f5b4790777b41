/*
 * Describes an error body carrying an error code and a message, with defaults used when
 * constructed without arguments.
 */
package com.weldaza.fma.core.data.remote.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class ResponseError(
    @SerializedName(ERROR_CODE_NAME)
    val errorCode: Int = 0,
    @SerializedName(MESSAGE_NAME)
    val message: String = "",
) {

    companion object {
        const val ERROR_CODE_NAME = "ErrorCode"
        const val MESSAGE_NAME = "Message"
        /**
         * Lists both serialized names, error code first, so callers can test a JSON object for
         * these keys.
         */
        val JSON_KEYS: List<String> = listOf(ERROR_CODE_NAME, MESSAGE_NAME)
    }
}
