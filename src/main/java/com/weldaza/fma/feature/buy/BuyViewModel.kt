package com.weldaza.fma.feature.buy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.galrelor.connect.utils.suspendApiCall
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.PricingCategory
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import kotlinx.coroutines.launch
import payments.PaymentIntentApi
import v4.WapLocationsRequest

/**
 * The Buy tab: the chosen location's catalog categories, the studio's autopays label, and whether
 * the location selector is offered (more than one location to choose from).
 */
class BuyViewModel(
    private val getSelectedLocation: GetSelectedLocation,
    private val getWapLocations: GetWapLocations,
    private val getUserLoginStatus: GetUserLoginStatus,
) : ViewModel() {

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _isLocationSelectorVisible = MutableLiveData(false)
    val isLocationSelectorVisible: LiveData<Boolean> = _isLocationSelectorVisible

    private val _categories = MutableLiveData<Result2<List<PricingCategory>>>()
    val categories: LiveData<Result2<List<PricingCategory>>> = _categories

    fun isUserLoggedIn(): Boolean = getUserLoginStatus.isAuthenticated()

    /** [reloadImages] asks the server again for the locations instead of the kept list. */
    fun loadCategories(reloadImages: Boolean = false) {
        _isLoading.value = true
        viewModelScope.launch {
            _categories.value = try {
                _isLocationSelectorVisible.value = getWapLocations(WapLocationsRequest(refresh = reloadImages)).size > 1
                val siteId = getSelectedLocation().siteId.toInt()
                Result2.Success(suspendApiCall<List<PricingCategory>> { ok, fail -> PaymentIntentApi.getCatalogCategories(siteId, ok, fail) }.orEmpty())
            } catch (e: VolleyError) {
                Result2.Failure(e.toException())
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                Result2.Failure(e)
            }
            _isLoading.value = false
        }
    }

    /** Hands the studio's autopays label to [callback] once it has loaded; nothing on failure. */
    fun fetchAutopaysLabel(callback: (AutopaysLabel) -> Unit) {
        viewModelScope.launch {
            runCatching {
                val siteId = getSelectedLocation().siteId.toInt()
                suspendApiCall<AutopaysLabel> { ok, fail -> PaymentIntentApi.getAutopaysLabel(siteId, ok, fail) }
            }.getOrNull()?.let(callback)
        }
    }

    private fun VolleyError.toException(): Exception = when (this) {
        is NoConnectionError -> NoNetworkException()
        else -> ServerException(networkResponse?.statusCode ?: 0, message)
    }
}
