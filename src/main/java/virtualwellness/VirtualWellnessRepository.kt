package virtualwellness

import app.videocache.CachedAggregatedCategory
import app.videocache.CachedCategory
import app.videocache.CachedStudioCategory
import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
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
    /** The collection the paged video list shows. */
    fun getVideoCollectionFlow(): Flow<VideoQuery>
    /** Shows another collection: the cached pages of the last one are dropped. */
    fun setVideoCollection(videoQuery: VideoQuery)
    /** Adds a page fetched from the backend to the cached collection, replacing the videos it already holds. */
    suspend fun saveVideoCollectionPage(videos: List<VideoDto>)
    /** The cached videos of the collection, for a paged list. */
    fun getDataSourceFactory(): DataSource.Factory<Int, VideoCollectionItem>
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
    private val videoCollection = MutableStateFlow<VideoQuery>(VideoQuery.Default())
    private val collectionVideos = MutableStateFlow<List<VideoCollectionItem>>(emptyList())
    @Volatile private var collectionDataSource: DataSource<Int, VideoCollectionItem>? = null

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
        val categoryId = (videoQuery as? VideoQuery.Category)?.categoryId
        val videos = with(videoRequestParams) { videoApi.getVideos(studioId, page, pageSize, categoryId) }
        emit(videos to (videoRequestParams.page + 1).takeIf { videos.size == videoRequestParams.pageSize })
    }

    override fun getVideoCollectionFlow(): Flow<VideoQuery> = videoCollection

    override fun setVideoCollection(videoQuery: VideoQuery) {
        videoCollection.value = videoQuery
        collectionVideos.value = emptyList()
        collectionDataSource?.invalidate()
    }

    override suspend fun saveVideoCollectionPage(videos: List<VideoDto>) {
        collectionVideos.update { cached -> (cached + videos.map(::VideoCollectionItem)).associateBy { it.video.id }.values.toList() }
        collectionDataSource?.invalidate()
    }

    override fun getDataSourceFactory() = object : DataSource.Factory<Int, VideoCollectionItem>() {
        override fun create(): DataSource<Int, VideoCollectionItem> =
            CachedCollectionDataSource(collectionVideos.value).also { collectionDataSource = it }
    }

    /** One snapshot of the cached collection; a change invalidates it and a new one is made. */
    @Suppress("DEPRECATION")
    private class CachedCollectionDataSource(
        private val items: List<VideoCollectionItem>
    ) : PositionalDataSource<VideoCollectionItem>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<VideoCollectionItem>) {
            val start = computeInitialLoadPosition(params, items.size)
            val size = computeInitialLoadSize(params, start, items.size)
            callback.onResult(items.subList(start, start + size), start, items.size)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<VideoCollectionItem>) {
            callback.onResult(items.subList(params.startPosition, minOf(items.size, params.startPosition + params.loadSize)))
        }
    }
}
