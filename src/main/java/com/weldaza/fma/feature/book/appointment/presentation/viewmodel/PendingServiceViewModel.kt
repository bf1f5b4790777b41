package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData

/**
 * Holds the service being booked and its note across configuration changes of the screen.
 */
class PendingServiceViewModel : ViewModel() {

    private var pendingService: PendingServiceData? = null
    private val enabled = true

    private val mutableNote = MutableLiveData<String>()
    private val note: LiveData<String> = mutableNote

    fun getPendingService() = pendingService

    fun isEnabled() = enabled

    fun getNote() = note

    /**
     * Replaces any earlier service; staff and start time set before this call are not carried
     * over.
     */
    fun setPendingService(service: PendingServiceData) {
        this.pendingService = service
    }

    fun setNote(note: String) {
        mutableNote.value = note
    }

    /**
     * Does nothing until setPendingService has been called.
     */
    fun setStaffId(staffId: Int) {
        pendingService?.staffId = staffId
    }

    fun setStartTime(startTime: String) {
        pendingService?.startTime = startTime
    }
}
