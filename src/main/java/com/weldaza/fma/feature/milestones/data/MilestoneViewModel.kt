package com.weldaza.fma.feature.milestones.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.weldaza.fma.feature.profile.domain.interactor.GetMilestoneVisits
import com.weldaza.fma.feature.profile.domain.interactor.MilestoneVisits
import filter.VisitFilter
import kotlinx.coroutines.flow.catch
import milestones.Milestone

/** The selected user's class visits and the class-count milestones they reached. */
class MilestoneViewModel(
    application: Application,
    private val getMilestoneVisits: GetMilestoneVisits,
) : AndroidViewModel(application) {

    private val loads = MutableLiveData(Unit)

    /** The visits; nothing is emitted when they cannot be read. */
    val visits: LiveData<MilestoneVisits> = loads.switchMap {
        liveData { getMilestoneVisits(VisitFilter()).catch { }.collect { emit(it) } }
    }

    /** Every milestone, each with the user's total class visits. */
    val milestones: LiveData<List<Milestone>> = visits.map { visits -> CLASS_COUNTS.map { Milestone(it, visits.totalAll) } }

    /** Reads the visits again, e.g. for another family member. */
    fun load() {
        loads.value = Unit
    }

    companion object {
        /** The class counts that are milestones, those the analytics labels name. */
        val CLASS_COUNTS = listOf(1, 3, 5, 10, 25, 50, 100, 250)
    }
}
