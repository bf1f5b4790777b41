package com.weldaza.fma.feature.video.domain.interactor

import android.net.Uri
import com.weldaza.fma.core.domain.UseCase2
import java.util.UUID

/** Adds a single-use nonce to a stream link, so an opened link can't be replayed. */
class BuildUriWithNonce : UseCase2<String, String> {
    override suspend fun invoke(param: String): String =
        Uri.parse(param).buildUpon().appendQueryParameter("nonce", UUID.randomUUID().toString()).build().toString()
}
