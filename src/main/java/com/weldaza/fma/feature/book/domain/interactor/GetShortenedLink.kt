package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import invite.InviteUrlRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The link to share for an invite. The app has no link-shortening service, so the link is shared
 * as built.
 */
class GetShortenedLink : FlowUseCase<InviteUrlRequest, String> {
    override fun invoke(param: InviteUrlRequest): Flow<String> = flowOf(param.url)
}
