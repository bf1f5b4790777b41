package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.EnrollmentScheduleApi
import api.UserApi
import com.galrelor.connect.api.model.BookEnrollmentBody
import com.google.gson.Gson
import com.galrelor.connect.api.model.GetEnrollmentScheduleResponse
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import kotlinx.coroutines.launch
import logging.AppLogger
import m1.mapHttpException
import retrofit2.HttpException

/**
 * An enrollment's details (its sessions and the spots left) and signing the selected user up for
 * it (FragmentScheduleEnrollmentDetailBinding).
 */
class ScheduleEnrollmentDetailViewModel(
    private val enrollmentScheduleApi: EnrollmentScheduleApi,
    private val userApi: UserApi,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : ViewModel() {
    private val _schedule = MutableLiveData<GetEnrollmentScheduleResponse?>()
    val schedule: LiveData<GetEnrollmentScheduleResponse?> = _schedule
    private val _signedUp = MutableLiveData(false)
    val signedUp: LiveData<Boolean> = _signedUp
    /** The server's answer when loading or signing up failed. */
    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error
    private var siteId: String = ""

    fun load(siteId: Long, classScheduleId: Long) {
        this.siteId = siteId.toString()
        viewModelScope.launch {
            runCatching { enrollmentScheduleApi.getEnrollmentSchedule(this@ScheduleEnrollmentDetailViewModel.siteId, classScheduleId.toString()) }
                .onSuccess { response ->
                    if (response.isSuccessful) _schedule.value = response.body() else _error.value = response.errorBody()?.string()
                }
                .onFailure { AppLogger.logError(it, "Enrollment schedule error"); _error.value = it.message }
        }
    }

    fun signUp() {
        val enrollment = _schedule.value ?: return
        viewModelScope.launch {
            val userId = getSelectedIdentityUserId(Unit) ?: return@launch
            runCatching { userApi.enrollInClass(BookEnrollmentBody(enrollment.classScheduleId), siteId, userId.toString()) }
                .onSuccess { response ->
                    if (response.isSuccessful) {
                        _signedUp.value = true
                        load(siteId.toLong(), enrollment.classScheduleId)
                    } else {
                        _error.value = mapHttpException(HttpException(response), Gson()).message
                    }
                }
                .onFailure { AppLogger.logError(it, "Enrollment sign-up error"); _error.value = it.message }
        }
    }
}
