package virtualwellness

import app.videocache.CachedAggregatedCategory
import app.videocache.CachedCategory
import app.videocache.CachedStudioCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import pg.VideoCategory
import pg.VideoQuery
import pg.VideoState
import sg.VideoRequestParams

/** The studio's video catalog, fetched from the backend and kept in the video cache. */
interface VirtualWellnessRepository {
    fun getVideoCategories(): Flow<List<VideoCategory>>
    suspend fun deleteVideoCollection(): Int
    suspend fun fetchVideoCollection(): Int
    suspend fun clearCache()
    suspend fun getVideoState(videoId: String): VideoState
    suspend fun saveVideoState(videoState: VideoState)
    suspend fun getVideoRequestParams(pageSize: Int): VideoRequestParams
    /** A page of videos, with the number of the next page (null after the last). */
    fun getVideosPage(videoRequestParams: VideoRequestParams, videoQuery: VideoQuery): Flow<Pair<List<VideoDto>, Int?>>
}

/**
 * Keeps the cache tables (categories, studio_categories) in memory: the build has no Room
 * annotation processor to generate a database.
 */
class VirtualWellnessRepositoryImpl(
    private val videoApi: VideoApi,
    private val studioSelectionService: VirtualWellnessStudioSelectionService
) : VirtualWellnessRepository {
    private val categories = MutableStateFlow<Map<String, CachedCategory>>(emptyMap())
    private val studioCategories = MutableStateFlow<List<CachedAggregatedCategory>>(emptyList())
    private val videoStates = MutableStateFlow<Map<String, VideoState>>(emptyMap())

    override fun getVideoCategories(): Flow<List<VideoCategory>> =
        studioCategories.map { rows ->
            rows.map { CachedStudioCategory(it, categories.value[it.categoryId]) }
                .mapNotNull { row -> row.category?.let { VideoCategory(it, row.studioCategory.count) } }
        }

    override suspend fun deleteVideoCollection(): Int {
        val count = studioCategories.value.size
        studioCategories.value = emptyList()
        return count
    }

    override suspend fun fetchVideoCollection(): Int {
        val studioId = studioSelectionService.getSelectedStudioId()
        val fetched = videoApi.getVideoCategories(studioId)
        categories.update { cached ->
            cached + fetched.associate { it.id to CachedCategory(it.id, it.name, it.description.orEmpty()) }
        }
        studioCategories.value = fetched.map { CachedAggregatedCategory(studioId, it.id, it.count) }
        return fetched.size
    }

    override suspend fun clearCache() {
        studioCategories.value = emptyList()
        categories.value = emptyMap()
        videoStates.value = emptyMap()
    }

    /** A video never played starts at its beginning. */
    override suspend fun getVideoState(videoId: String): VideoState =
        videoStates.value[videoId] ?: VideoState(videoId, 0L, 0L)

    override suspend fun saveVideoState(videoState: VideoState) {
        videoStates.update { it + (videoState.videoId to videoState) }
    }

    override suspend fun getVideoRequestParams(pageSize: Int) =
        VideoRequestParams(studioSelectionService.getSelectedStudioId(), pageSize)

    override fun getVideosPage(videoRequestParams: VideoRequestParams, videoQuery: VideoQuery) = flow {
        val videos = with(videoRequestParams) { videoApi.getVideos(studioId, page, pageSize) }
        emit(videos to (videoRequestParams.page + 1).takeIf { videos.size == videoRequestParams.pageSize })
    }
}
