package com.weldaza.fma.feature.video

import androidx.paging.PagedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pagination.PageRequest
import pg.VideoQuery
import virtualwellness.VideoCollectionItem
import virtualwellness.VirtualWellnessRepository

/**
 * Fetches the collection's pages from the backend into the cache when the paged list runs out:
 * the first page when the cache holds none, the next one when the list's end is reached. Each
 * fetch's outcome (videos fetched, or the failure) is told through the two flows.
 */
class VideoLibraryBoundaryCallback(
    private val scope: CoroutineScope,
    private val virtualWellnessRepository: VirtualWellnessRepository,
    private val videoCollectionFlow: Flow<VideoQuery>,
    private val pageRequest: PageRequest,
) : PagedList.BoundaryCallback<VideoCollectionItem>() {
    private val zeroItemsLoaded = MutableSharedFlow<Result<Int>>(replay = 1)
    private val itemAtEndLoaded = MutableSharedFlow<Result<Int>>(replay = 1)
    private var nextPage: Int? = pageRequest.page
    private var fetching: Job? = null

    fun zeroItemsLoadedFlow(): Flow<Result<Int>> = zeroItemsLoaded

    fun onItemAtEndLoaded(): Flow<Result<Int>> = itemAtEndLoaded

    override fun onZeroItemsLoaded() {
        nextPage = pageRequest.page
        fetchNextPage(zeroItemsLoaded)
    }

    override fun onItemAtEndLoaded(itemAtEnd: VideoCollectionItem) {
        fetchNextPage(itemAtEndLoaded)
    }

    private fun fetchNextPage(results: MutableSharedFlow<Result<Int>>) {
        val page = nextPage ?: return
        if (fetching?.isActive == true) return
        fetching = scope.launch {
            val result = runCatching {
                val videoQuery = videoCollectionFlow.first()
                val params = virtualWellnessRepository.getVideoRequestParams(pageRequest.pageSize).copy(page = page)
                val (videos, next) = virtualWellnessRepository.getVideosPage(params, videoQuery).first()
                nextPage = next
                virtualWellnessRepository.saveVideoCollectionPage(videos)
                videos.size
            }
            results.emit(result)
        }
    }
}
