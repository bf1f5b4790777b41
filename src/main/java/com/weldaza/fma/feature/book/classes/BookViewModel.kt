package com.weldaza.fma.feature.book.classes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.profile.api.LocationCache
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import f3.ClassRepository
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import z2.ClassesResult

/**
 * The Book tab's schedule: one day's classes at the chosen locations (the home location while none
 * is chosen), in start order.
 */
class BookViewModel(
    private val classRepository: ClassRepository,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getSelectedLocation: GetSelectedLocation,
    private val locationCache: LocationCache,
) : ViewModel() {

    sealed class ScheduleState {
        object Loading : ScheduleState()
        data class Loaded(val classes: List<ClassEntity>) : ScheduleState()
        data class Error(val message: String?) : ScheduleState()
    }

    private val mutableState = MutableLiveData<ScheduleState>()
    val state: LiveData<ScheduleState> = mutableState

    private val mutableDate = MutableLiveData(LocalDate.now())
    val selectedDate: LiveData<LocalDate> = mutableDate

    private val mutableLocations = MutableLiveData<List<CatalogItem2>>(emptyList())
    val locations: LiveData<List<CatalogItem2>> = mutableLocations

    private var loadJob: Job? = null

    init {
        // The list follows the chosen locations: a choice in a picker, or another home location, reloads it.
        viewModelScope.launch {
            locationCache.observeCachedLocations().collect { if (it.isNotEmpty() && it != mutableLocations.value) load() }
        }
    }

    fun selectDate(date: LocalDate) {
        mutableDate.value = date
        load()
    }

    fun selectLocations(locations: List<CatalogItem2>) {
        locationCache.cacheLocations(locations)
        load()
    }

    fun load() {
        val date = mutableDate.value ?: LocalDate.now()
        mutableState.value = ScheduleState.Loading
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            mutableState.value = try {
                val chosen = locationCache.getCachedLocations().ifEmpty { listOf(getSelectedLocation()) }
                mutableLocations.value = chosen
                val userId = getSelectedIdentityUserId()?.toString()
                val results = chosen.map { location ->
                    classRepository.fetchClasses(
                        location.siteId.toString(), location.id, userId, emptyList(), date.toString(), date.toString(), true
                    )
                }
                ensureActive()
                results.filterIsInstance<ClassesResult.Failure>().firstOrNull()?.let { ScheduleState.Error(it.message) }
                    ?: ScheduleState.Loaded(
                        results.filterIsInstance<ClassesResult.Success>().flatMap { it.classes }
                            .sortedBy { it.startDateTime }
                    )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ScheduleState.Error(e.message)
            }
        }
    }
}
