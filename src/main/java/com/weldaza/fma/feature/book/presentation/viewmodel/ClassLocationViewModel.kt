package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weldaza.fma.core.domain.ClassEntity

/** Where the class is. */
class ClassLocationViewModel {
    private val name = MutableLiveData<String>()
    private val address = MutableLiveData<String?>()

    val locationName: LiveData<String> = name
    val locationAddress: LiveData<String?> = address

    fun onClassEntityChanged(entity: ClassEntity) {
        name.postValue(entity.location.name)
        address.postValue(entity.location.address)
    }
}
