package com.weldaza.fma.feature.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.weldaza.fma.feature.video.domain.interactor.GetVideoCategory
import com.weldaza.fma.feature.video.domain.interactor.GetVideoCollectionPagedList
import logging.AppLogger
import pg.VideoCategory
import pg.VideoQuery
import videoparams.VideoCollectionParam
import virtualwellness.VideoCollectionItem
import virtualwellness.VirtualWellnessRepository

/** "View all" of a category: its name and all its videos, a page at a time. */
class VideoCategoryViewModel(
    categoryId: String,
    virtualWellnessRepository: VirtualWellnessRepository,
    getVideoCategory: GetVideoCategory,
    getVideoCollectionPagedList: GetVideoCollectionPagedList,
) : ViewModel() {
    val category: LiveData<VideoCategory> = liveData {
        runCatching { getVideoCategory(categoryId) }.onSuccess { emit(it) }.onFailure { AppLogger.e(it) }
    }

    private val _loading = MutableLiveData(true)
    val loading: LiveData<Boolean> = _loading

    val videos: LiveData<PagedList<VideoCollectionItem>>

    init {
        virtualWellnessRepository.setVideoCollection(VideoQuery.Category(categoryId))
        videos = getVideoCollectionPagedList(
            VideoCollectionParam(
                scope = viewModelScope,
                onZeroItemsLoaded = { result ->
                    _loading.value = false
                    result.onFailure { AppLogger.e(it) }
                },
                onItemAtEndLoaded = { result -> result.onFailure { AppLogger.e(it) } },
            )
        ).asLiveData()
    }
}
