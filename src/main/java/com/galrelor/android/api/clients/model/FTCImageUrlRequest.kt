/*
 * Immutable value holding a user id, content type, platform, source and string-to-string metadata.
 */
package com.galrelor.android.api.clients.model

import androidx.annotation.Keep

@Keep
data class FTCImageUrlRequest(
        val mbUserId: String,
        val contentType: String,
        val platform: String,
        val source: String,
        val metadata: Map<String, String>
)
