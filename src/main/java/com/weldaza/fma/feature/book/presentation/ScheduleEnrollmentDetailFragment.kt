package com.weldaza.fma.feature.book.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.luckypunch36601.R
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * An enrollment opened from the Book tab (BookFragmentDirections' classSchedule and autoSignUp):
 * its sessions and the spots left, and signing up for the whole course.
 */
class ScheduleEnrollmentDetailFragment : Fragment() {
    private val viewModel: ScheduleEnrollmentDetailViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { MaterialTheme { EnrollmentScreen() } }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val classSchedule = BundleCompat.getParcelable(args, "classSchedule", ClassSchedule::class.java) ?: return
        if (savedInstanceState == null) {
            viewModel.load(classSchedule.siteId, classSchedule.id)
            // Opened to sign up at once: the sign-up follows the first load.
            if (args.getBoolean("autoSignUp")) {
                var pending = true
                viewModel.schedule.observe(viewLifecycleOwner) { schedule ->
                    if (pending && schedule != null && viewModel.signedUp.value != true) {
                        pending = false
                        viewModel.signUp()
                    }
                }
            }
        }
    }

    @Composable
    private fun EnrollmentScreen() {
        val schedule by viewModel.schedule.observeAsState()
        val signedUp by viewModel.signedUp.observeAsState(false)
        val error by viewModel.error.observeAsState()
        val format = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            schedule?.let { enrollment ->
                Text(enrollment.name.orEmpty(), style = MaterialTheme.typography.titleLarge)
                enrollment.sessions.forEach { session ->
                    Text(OffsetDateTime.parse(session.startDateTime).format(format), Modifier.padding(vertical = 2.dp))
                }
                Text(stringResource(R.string.enrollment_spots_left, enrollment.spotsLeft), Modifier.testTag("enrollment_spots"))
                if (signedUp) {
                    Text(stringResource(R.string.enrollment_signed_up), Modifier.testTag("enrollment_signed_up"))
                } else {
                    Button(onClick = viewModel::signUp, modifier = Modifier.padding(top = 8.dp).testTag("enrollment_sign_up")) {
                        Text(stringResource(R.string.class_schedule_book))
                    }
                }
            }
            error?.let { Text(it, Modifier.testTag("enrollment_error")) }
        }
    }
}
