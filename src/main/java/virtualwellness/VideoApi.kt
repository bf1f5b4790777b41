package virtualwellness

import com.galrelor.videoplayer.domain.VideoPlayEventEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The studio's video catalog on the backend. */
interface VideoApi {
    @GET("v1/studios/{studioId}/video-categories")
    suspend fun getVideoCategories(@Path("studioId") studioId: Long): List<VideoCategoryDto>

    @POST("v1/videos/{videoId}/events")
    suspend fun sendVideoEvent(@Path("videoId") videoId: String, @Body event: VideoPlayEventEntity)
}

data class VideoCategoryDto(
    val id: String,
    val name: String,
    val description: String?,
    val count: Int
)
