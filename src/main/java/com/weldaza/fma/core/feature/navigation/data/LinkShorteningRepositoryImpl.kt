/*
 * Shortens a URL through the link-shortening service, exposed as a cold flow that emits one string
 * each time it is collected.
 */
package com.weldaza.fma.core.feature.navigation.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import linkshortening.LinkShorteningService
import navigation.LinkShorteningRepository
import navigation.LinkShorteningRequest

class LinkShorteningRepositoryImpl(private val linkShorteningService: LinkShorteningService) :
    LinkShorteningRepository {

    override fun shortenLink(longUrl: String): Flow<String> = flow {
        emit(getShortenedLinkFromNetworkSuspend(longUrl))
    }

    private suspend fun getShortenedLinkFromNetworkSuspend(longUrl: String): String {
        try {
            val linkShorteningRequest = LinkShorteningRequest(url = longUrl)
            return linkShorteningService.shorten(longUrlToShorten = linkShorteningRequest).shortUrl
        } catch (e: Exception) {
            return longUrl
        }
    }
}
