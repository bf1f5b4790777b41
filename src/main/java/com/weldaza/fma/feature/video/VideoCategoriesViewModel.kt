package com.weldaza.fma.feature.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.video.domain.interactor.ReloadVideoCollection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.AppLogger
import pg.VideoCategory
import pg.VideoQuery
import virtualwellness.VideoDto
import virtualwellness.VirtualWellnessRepository

/** The Video tab: the studio's categories, reloaded from the backend when the tab opens. */
class VideoCategoriesViewModel(
    private val virtualWellnessRepository: VirtualWellnessRepository,
    private val reloadVideoCollection: ReloadVideoCollection
) : ViewModel() {
    val categories: LiveData<List<VideoCategory>> = virtualWellnessRepository.getVideoCategories().asLiveData()

    /** Each category's first videos (by its id), for its row. */
    val videos: LiveData<Map<String, List<VideoDto>>> = virtualWellnessRepository.getVideoCategories().map { categories ->
        categories.associate { it.category.id to firstVideos(it.category.id) }
    }.asLiveData()

    private suspend fun firstVideos(categoryId: String): List<VideoDto> = try {
        val params = virtualWellnessRepository.getVideoRequestParams(pageSize = ROW_SIZE)
        virtualWellnessRepository.getVideosPage(params, VideoQuery.Category(categoryId)).first().first
    } catch (e: Exception) {
        AppLogger.e(e)
        emptyList()
    }

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    fun reload() {
        _loading.value = true
        viewModelScope.launch {
            try {
                reloadVideoCollection()
            } catch (e: Exception) {
                AppLogger.e(e)
            } finally {
                _loading.value = false
            }
        }
    }

    private companion object {
        const val ROW_SIZE = 5
    }
}
