package com.weldaza.fma.feature.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.video.domain.interactor.ReloadVideoCollection
import kotlinx.coroutines.launch
import logging.AppLogger
import pg.VideoCategory
import virtualwellness.VirtualWellnessRepository

/** The Video tab: the studio's categories, reloaded from the backend when the tab opens. */
class VideoCategoriesViewModel(
    virtualWellnessRepository: VirtualWellnessRepository,
    private val reloadVideoCollection: ReloadVideoCollection
) : ViewModel() {
    val categories: LiveData<List<VideoCategory>> = virtualWellnessRepository.getVideoCategories().asLiveData()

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
}
