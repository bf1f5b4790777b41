/*
 * Immutable value with a record's upload outcome and contract flag; only orderId may be null.
 */
package com.galrelor.android.api.clients.model

import androidx.annotation.Keep

@Keep
data class FTCUploadConfirmationRequest(
        val mbUserId: String,
        val recordId: String,
        val orderId: String?,
        val uploadSuccessful: Boolean,
        val verifiedClientContract: Boolean,
        val metadata: Map<String, String>
)
