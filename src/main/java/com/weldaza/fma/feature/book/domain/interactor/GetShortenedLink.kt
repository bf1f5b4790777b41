package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import invite.InviteUrlRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import navigation.LinkShorteningRepository

/**
 * The link to share for an invite: shortened while link shortening is on (the long link when the
 * service fails), otherwise shared as built.
 */
class GetShortenedLink(private val linkShorteningRepository: LinkShorteningRepository) : FlowUseCase<InviteUrlRequest, String> {
    override fun invoke(param: InviteUrlRequest): Flow<String> =
        if (DevelopmentFlags.LINK_SHORTENING.isEnabled) linkShorteningRepository.shortenLink(param.url) else flowOf(param.url)
}
