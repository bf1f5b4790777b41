package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.luckypunch36601.R

/** The user row of the class detail: whom the class is booked for. */
class ClassUserViewModel {
    private val title = MutableLiveData(R.string.booking_for_user)
    private val isExpanded = MutableLiveData(false)
    private val client = MutableLiveData<SubscriberClientId?>()

    /** A string resource taking the user's name. */
    val titleRes: LiveData<Int> = title
    val expanded: LiveData<Boolean> = isExpanded
    val subscriberClientId: LiveData<SubscriberClientId?> = client

    fun onUserChanged(subscriberClientId: SubscriberClientId?) {
        client.postValue(subscriberClientId)
    }

    fun toggleExpanded() {
        isExpanded.value = isExpanded.value != true
    }
}
