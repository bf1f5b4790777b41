package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The home screen's what's-hot row: its title and one card per item. */
class WhatsHotViewModel(
    val title: MutableLiveData<String>,
    val thumbnails: LiveData<List<WhatsHotThumbnailViewModel>>,
)
