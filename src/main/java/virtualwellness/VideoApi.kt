package virtualwellness

import retrofit2.http.GET
import retrofit2.http.Path

/** The studio's video catalog on the backend. */
interface VideoApi {
    @GET("v1/studios/{studioId}/video-categories")
    suspend fun getVideoCategories(@Path("studioId") studioId: Long): List<VideoCategoryDto>
}

data class VideoCategoryDto(
    val id: String,
    val name: String,
    val description: String?,
    val count: Int
)
