package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Chip
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chartmarker.createBpmLineChartMarker
import app.databinding.PerformanceMetricsBinding
import app.profile.api.DataSource2
import app.visit.VisitService
import app.visit.metrics.MetricsEntity
import app.visit.metrics.VisitMetricsEntity
import app.visit.request.VisitQuery
import com.google.android.material.navigation.NavigationBarView
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.location.util.showClassCountMilestoneDetails
import com.weldaza.fma.feature.milestones.data.MilestoneStorage
import com.weldaza.fma.feature.milestones.data.MilestoneViewModel
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.launch
import milestones.Milestone
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

/**
 * The profile's Metrics tab: the class-count milestones (a newly reached one opens its details
 * once), and the selected user's appointments with metrics, the chosen one's heart rate charted.
 */
class ProfileMetricsFragment : Fragment(R.layout.fragment_profile_metrics) {

    private val visitService: VisitService by inject()
    private val userViewModel: UserViewModel by sharedViewModel()
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId by inject()
    private val milestoneStorage: MilestoneStorage by inject()
    private val milestoneViewModel: MilestoneViewModel by viewModels {
        viewModelFactory { initializer { get<MilestoneViewModel>() } }
    }

    private var visits: List<VisitMetricsEntity> = emptyList()
    private val adapter = TwoLineRowAdapter { position -> visits.getOrNull(position)?.let(::showMetrics) }
    private var chart: PerformanceMetricsBinding? = null

    @OptIn(ExperimentalMaterialApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chart = PerformanceMetricsBinding(null, view.findViewById(R.id.performanceMetrics)).also {
            it.lineChart.marker = createBpmLineChartMarker(view.context, R.layout.view_chart_marker)
        }
        view.findViewById<RecyclerView>(R.id.metricsAppointments).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        view.findViewById<ComposeView>(R.id.milestones).setContent {
            val milestones by milestoneViewModel.milestones.observeAsState(emptyList())
            AppTheme {
                LazyRow(Modifier.padding(8.dp)) {
                    items(milestones) { milestone ->
                        Chip(onClick = { showMilestone(milestone) }, modifier = Modifier.padding(4.dp)) {
                            Text(
                                stringResource(R.string.milestone_class_count, milestone.classCount),
                                fontWeight = if (milestone.isShareable) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }
        milestoneViewModel.milestones.observe(viewLifecycleOwner) { milestones ->
            val reached = milestones.lastOrNull { it.isShareable } ?: return@observe
            if (reached.classCount > milestoneStorage.getLastShownMilestone()) {
                milestoneStorage.setLastShownMilestone(reached.classCount)
                showMilestone(reached)
            }
        }
        // Loads for whom the app acts for, and again when the profile header switches user.
        userViewModel.selectedUser.observe(viewLifecycleOwner) { load() }
    }

    private fun load() {
        viewLifecycleOwner.lifecycleScope.launch {
            val clientId = getSelectedSubscriberClientId(Unit) ?: return@launch
            visits = runCatching { visitService.fetchVisits(clientId.value, VisitQuery(), DataSource2.Remote) }
                .getOrDefault(emptyList())
            adapter.submit(visits.map { (it.name ?: "") to (it.startDateTime?.let(ProfileScheduleFragment::dateTimeText) ?: "") })
            visits.firstOrNull { it.hasMetrics == true }?.let(::showMetrics) ?: bind(null)
        }
    }

    /** Charts [visit]'s heart rate, reading its metrics when the list came without them. */
    private fun showMetrics(visit: VisitMetricsEntity) {
        viewLifecycleOwner.lifecycleScope.launch {
            val metrics = visit.metrics ?: runCatching {
                val clientId = getSelectedSubscriberClientId(Unit) ?: return@launch
                visitService.fetchVisit(clientId.value, visit.appointmentId ?: return@launch, null)
            }.getOrNull()
            bind(metrics)
        }
    }

    /** Charts [metrics], or hides the chart when there are none. */
    private fun bind(metrics: MetricsEntity?) {
        val chart = chart ?: return
        chart.root.isVisible = metrics != null
        val details = (metrics ?: return).details
        chart.bpmHeader.text = getString(R.string.performance_metrics_bpm_header, details.averageHeartRate, details.maxHeartRate)
        chart.lineChart.values = details.heartRateBreakdown.mapNotNull { it.toFloatOrNull() }
        chart.durationLabel.text = getString(
            R.string.performance_metrics_duration,
            DateUtils.formatElapsedTime(details.interval.toLong() * details.heartRateBreakdown.size)
        )
        // Zone 0 is resting; the time in zones is that spent in zones 1 to 4, in seconds.
        val inZones = details.zone1Time + details.zone2Time + details.zone3Time + details.zone4Time
        chart.timeInZones.isVisible = metrics.settings.showTimeInZones
        chart.timeInZones.text = getString(R.string.performance_metrics_time_in_zones, DateUtils.formatElapsedTime(inZones.toLong()))
    }

    private fun showMilestone(milestone: Milestone) {
        showClassCountMilestoneDetails(
            milestone,
            onShareClick = {},
            onBookAnotherClass = { requireActivity().findViewById<NavigationBarView>(R.id.bottom_navigation).selectedItemId = R.id.book_nav }
        )
    }

    override fun onDestroyView() {
        chart = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): ProfileMetricsFragment = ProfileMetricsFragment()
    }
}
