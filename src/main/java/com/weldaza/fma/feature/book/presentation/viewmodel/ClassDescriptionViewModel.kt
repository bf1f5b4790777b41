package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weldaza.fma.core.domain.ClassEntity

/** The class's description. */
class ClassDescriptionViewModel {
    private val text = MutableLiveData<String?>()

    val description: LiveData<String?> = text

    fun onClassEntityChanged(entity: ClassEntity) {
        text.postValue(entity.description)
    }
}
