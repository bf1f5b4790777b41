package com.weldaza.fma.feature.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.authentication.domain.interactor.GetLoginSettings
import com.weldaza.fma.feature.authentication.domain.interactor.LoginSettings

/** The create-account landing: which social sign-ups the studio offers. */
class CreateAccountLandingViewModel(private val getLoginSettings: GetLoginSettings) : ViewModel() {

    /** Loading first, then the settings or the failure. */
    fun settings(): LiveData<Result2<LoginSettings>> = liveData {
        emit(Result2.Loading)
        emit(SuspendComposeResult { getLoginSettings() })
    }
}
