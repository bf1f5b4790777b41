package linkshortening

import navigation.LinkShorteningRequest
import retrofit2.http.Body
import retrofit2.http.POST

/** Turns a long share link into a short one. */
interface LinkShorteningService {
    @POST("v1/links")
    suspend fun shorten(@Body longUrlToShorten: LinkShorteningRequest): LinkShorteningResponse
}

data class LinkShorteningResponse(val shortUrl: String)
