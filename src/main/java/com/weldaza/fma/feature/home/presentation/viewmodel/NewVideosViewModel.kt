package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import c6.VideoCollectionState
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.video.domain.interactor.GetNewVideosCollection
import kotlinx.coroutines.flow.map
import virtualwellness.VideoDto

/** The view model of the Home tab's new-videos module (NewVideosModuleBinding): the studio's newest videos, none until they load. */
class NewVideosViewModel(getNewVideosCollection: GetNewVideosCollection) : ViewModel() {
    val videos: LiveData<List<VideoDto>> =
        getNewVideosCollection().map { (it as? VideoCollectionState.Loaded)?.videos.orEmpty() }.asLiveData()
}
