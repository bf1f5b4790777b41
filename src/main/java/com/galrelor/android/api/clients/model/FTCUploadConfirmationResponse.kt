/*
 * Immutable value holding a record id with a boolean status.
 */
package com.galrelor.android.api.clients.model

import androidx.annotation.Keep

@Keep
data class FTCUploadConfirmationResponse(
        val recordId: String,
        val responseStatus: Boolean
)
