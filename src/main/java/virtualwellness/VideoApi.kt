package virtualwellness

import com.galrelor.videoplayer.domain.VideoPlayEventEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The studio's video catalog on the backend. */
interface VideoApi {
    @GET("v1/studios/{studioId}/video-categories")
    suspend fun getVideoCategories(@Path("studioId") studioId: Long): List<VideoCategoryDto>

    @GET("v1/studios/{studioId}/videos")
    suspend fun getVideos(
        @Path("studioId") studioId: Long,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("categoryId") categoryId: String? = null
    ): List<VideoDto>

    @POST("v1/videos/{videoId}/events")
    suspend fun sendVideoEvent(@Path("videoId") videoId: String, @Body event: VideoPlayEventEntity)
}

data class VideoCategoryDto(
    val id: String,
    val name: String,
    val description: String?,
    val count: Int
)

data class VideoDto(
    val id: String,
    val title: String,
    val description: String?,
    val instructor: String?,
    val durationSeconds: Long,
    val difficulty: String? = null,
    val playbackUrl: String? = null
)
