package com.weldaza.fma.feature.profile

import analytics.Analytics.Origin
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.fma.core.domain.Visit2
import com.weldaza.fma.feature.book.AppointmentDetailsActivity
import com.weldaza.fma.feature.book.AppointmentDetailsActivityArgs
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import com.weldaza.fma.feature.profile.domain.interactor.GetPreviousVisits
import com.weldaza.luckypunch36601.R
import filter.VisitFilter
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import util.format.DateFormats
import util.format.formatTime

/** The profile's Schedule tab: the selected user's upcoming classes and appointments. */
class ProfileScheduleFragment : Fragment(R.layout.purchase_list) {

    private val getPreviousVisits: GetPreviousVisits by inject()
    private val userViewModel: UserViewModel by sharedViewModel()
    private var visits: List<Visit2> = emptyList()
    private val adapter = TwoLineRowAdapter { position -> visits.getOrNull(position)?.let(::openAppointment) }
    private var list: RecyclerView? = null

    // The details report a cancel with RESULT_OK; the user's tabs (Schedule, Passes) load again.
    private val detailsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) userViewModel.reloadUsers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.container)
        list = view.findViewById<RecyclerView>(R.id.purchase_list).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        refresh.setOnRefreshListener { load(refresh) }
        // Loads for whom the app acts for, and again when the profile header switches user.
        userViewModel.selectedUser.observe(viewLifecycleOwner) { load(refresh) }
    }

    private fun load(refresh: SwipeRefreshLayout) {
        viewLifecycleOwner.lifecycleScope.launch {
            refresh.isRefreshing = true
            val page = runCatching {
                getPreviousVisits(VisitFilter(direction = VisitEntityDirection.UPCOMING, limit = PAGE_SIZE)).first()
            }.getOrNull()
            visits = page?.items.orEmpty()
            adapter.submit(visits.map { (it.name ?: "") to (it.startDateTime?.let(::dateTimeText) ?: "") })
            refresh.isRefreshing = false
        }
    }

    /** A booked appointment's row opens its details. */
    private fun openAppointment(visit: Visit2) {
        val appointmentId = visit.appointmentId ?: return
        val args = AppointmentDetailsActivityArgs(appointmentId, visit.siteId ?: return, visit.locationId ?: return, Origin.profile)
        detailsLauncher.launch(Intent(requireContext(), AppointmentDetailsActivity::class.java).putExtras(args.toBundle()))
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    fun scrollToTop() {
        list?.smoothScrollToPosition(0)
    }

    companion object {
        private const val PAGE_SIZE = 20
        const val ARG_DEEP_LINK = "deepLinkDataUri"

        /** A visit's start as the appointment details show it, e.g. "Thu, Dec 17, 7:00 PM" (the Metrics tab's rows too). */
        fun dateTimeText(start: String): String = LocalDateTime.parse(start).let {
            DateFormats.defaultFormatter().format(it) + ", " + formatTime(it.toLocalTime())
        }

        fun newInstance(deepLinkDataUri: Uri?): ProfileScheduleFragment =
            ProfileScheduleFragment().apply { arguments = bundleOf(ARG_DEEP_LINK to deepLinkDataUri) }
    }
}
