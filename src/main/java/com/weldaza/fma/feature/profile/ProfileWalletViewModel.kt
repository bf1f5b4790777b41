/*
 * Backs the profile wallet screen by running domain interactors in viewModelScope and publishing
 * loading state, the payment method list and one-off wallet events as LiveData.
 * fetchPaymentMethods collects a flow of payment method items, wraps each emission as a Result2
 * and posts it. A forced refresh also reloads the selected client's credit card.
 * checkAddPaymentRequiredInfo decides whether adding a payment method may proceed, and
 * removePaymentMethod returns its own LiveData per deletion, reporting progress through a callback
 * instead of the shared loading value.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.core.functional.composeResult
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.DeletePaymentMethod
import com.weldaza.fma.feature.profile.domain.interactor.GetProfilePaymentMethodItems
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberCreditCard
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.profile.presentation.PaymentMethodItem
import com.weldaza.fma.feature.profile.presentation.WalletEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import subscriber.CreditCardRequest
import payments.PaymentMethodsRequest
import kotlin.coroutines.CoroutineContext

class ProfileWalletViewModel(
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getProfilePaymentMethodItems: GetProfilePaymentMethodItems,
    private val deletePaymentMethod: DeletePaymentMethod,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSubscriberCreditCard: GetSubscriberCreditCard,
    private val coroutineContext: CoroutineContext = Dispatchers.IO
) : ViewModel() {

    /**
     * Holds the running payment-method collection so a new fetch cancels the previous one and only
     * one collector posts to paymentMethods.
     */
    private var fetchJob: Job? = null

    private val mutableLoading: MutableLiveData<Boolean> = MutableLiveData()
    val loading: LiveData<Boolean>
        get() = mutableLoading

    private val mutablePaymentMethods: MutableLiveData<Result2<List<PaymentMethodItem>>> =
        MutableLiveData()
    val paymentMethods: LiveData<Result2<List<PaymentMethodItem>>>
        get() = mutablePaymentMethods

    /**
     * Carries the outcomes of checkAddPaymentRequiredInfo for the UI: AddPaymentMethod,
     * ShowMessage or Error.
     */
    private val mutableEvents: SingleLiveEvent<WalletEvent> = SingleLiveEvent()
    val events: LiveData<WalletEvent>
        get() = mutableEvents

    fun checkAddPaymentRequiredInfo() {
        viewModelScope.launch {
            mutableLoading.postValue(true)
            // Success with required info posts AddPaymentMethod, and Success without it shows the
            // result's message(). Failure and Loading both map to Error.
            when (val result = SuspendComposeResult {
                getSubscriberClientHasRequiredInfo()
            }) {
                is Result2.Success -> {
                    result.value.run {
                        if (hasRequiredInfo()) mutableEvents.postValue(WalletEvent.AddPaymentMethod)
                        else mutableEvents.postValue(WalletEvent.ShowMessage(message()))
                    }
                }
                is Result2.Failure, Result2.Loading -> {
                    mutableEvents.postValue(WalletEvent.Error)
                }
            }
            // Reached after every branch, so loading is cleared on failure as well.
            mutableLoading.postValue(false)
        }
    }

    fun fetchPaymentMethods(forceRefresh: Boolean) {
        // When the user is not authenticated nothing is fetched and paymentMethods keeps its last
        // value.
        if (getUserLoginStatus.isAuthenticated()) {
            val params = PaymentMethodsRequest(forceRefresh)
            fetchJob?.cancel()
            // onStart posts true before the first emission and each emission posts false then the
            // result. A flow that emits twice shows loading only before the first value.
            fetchJob = getProfilePaymentMethodItems(params)
                .onStart { mutableLoading.postValue(true) }
                .composeResult()
                .onEach { result ->
                    mutableLoading.postValue(false)
                    mutablePaymentMethods.postValue(result)
                }
                .launchIn(viewModelScope)

            // Runs in its own coroutine beside the list fetch and is not tracked by fetchJob, so a
            // later fetch does not cancel it.
            if (forceRefresh) refreshSubscriberCard()
        }
    }

    private fun refreshSubscriberCard() {
        // reload the credit card of the selected client, if any, bypassing the cache
        viewModelScope.launch {
            // With no selected client no card reload happens. The card result is not kept here.
            val selectedClientId = getSelectedSubscriberClientId()
            if (selectedClientId != null) {
                getSubscriberCreditCard(CreditCardRequest(selectedClientId, ignoreCache = true))
            }
        }
    }

    fun removePaymentMethod(uniqueId: String, isLoading: (Boolean) -> Unit): LiveData<Result2<Boolean>> =
        liveData(context = viewModelScope.coroutineContext + coroutineContext) {
            isLoading(true)
            emit(SuspendComposeResult { deletePaymentMethod.invoke(uniqueId) })
            isLoading(false)
        }

}
