/*
 * Builds a cold flow of paged video collection lists. On each collection it takes a data source
 * factory and a collection flow from the repository, and wires a boundary callback whose
 * zero-items and item-at-end events go to the param's handlers. It then emits every paged list the
 * builder yields.
 */
package com.weldaza.fma.feature.video.domain.interactor

import androidx.paging.PagedList
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.common.paging.FlowPagedListBuilder
import com.weldaza.fma.feature.video.VideoLibraryBoundaryCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pagination.PageRequest
import videoparams.VideoCollectionParam
import virtualwellness.VideoCollectionItem
import virtualwellness.VirtualWellnessRepository

class GetVideoCollectionPagedList(
    private val virtualWellnessRepository: VirtualWellnessRepository
) : FlowUseCase<VideoCollectionParam?, PagedList<VideoCollectionItem>> {

    /**
     * Placeholders are off, so unloaded positions do not appear as null items.
     */
    private val pagedListConfig = PagedList.Config.Builder()
        .setPageSize(PAGE_SIZE)
        .setEnablePlaceholders(false)
        .build()

    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(param: VideoCollectionParam?): Flow<PagedList<VideoCollectionItem>> {
        // A null param throws at invoke time, before any flow is returned.
        return param?.let { safeParam ->
            flow {
                val videoCollectionFlow = virtualWellnessRepository.getVideoCollectionFlow()
                val pageRequest = PageRequest(PAGE_SIZE)
                val dataSourceFactory = virtualWellnessRepository.getDataSourceFactory()

                // Create boundary callback to load more items when needed
                val boundaryCallback = VideoLibraryBoundaryCallback(
                    safeParam.scope,
                    virtualWellnessRepository,
                    videoCollectionFlow,
                    pageRequest
                )
                // These forwarders are launched in the param's scope, so they run as long as that
                // scope does, not only while this flow is collected.
                boundaryCallback.zeroItemsLoadedFlow().onEach {
                    safeParam.onZeroItemsLoaded(it)
                }.launchIn(safeParam.scope)
                boundaryCallback.onItemAtEndLoaded().onEach {
                    safeParam.onItemAtEndLoaded(it)
                }.launchIn(safeParam.scope)

                val result = FlowPagedListBuilder(
                    dataSourceFactory,
                    pagedListConfig,
                    boundaryCallback = boundaryCallback
                ).build()
                // Suspends while the builder's flow emits, passing each paged list downstream.
                emitAll(result)
            }
        } ?: throw IllegalArgumentException("Missing GetVideoCollectionPagedListParam param value")
    }

    companion object {
        /**
         * Sets both the Paging page size and the PageRequest size.
         */
        private const val PAGE_SIZE = 5
    }
}
