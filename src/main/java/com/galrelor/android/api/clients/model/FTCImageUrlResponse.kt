/*
 * Immutable value: record id, presigned URL and a boolean status.
 */
package com.galrelor.android.api.clients.model

import androidx.annotation.Keep

@Keep
data class FTCImageUrlResponse(
        val recordId: String,
        val presignedUrl: String,
        val responseStatus: Boolean
)
