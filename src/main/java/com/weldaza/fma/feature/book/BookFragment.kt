package com.weldaza.fma.feature.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.compose.material3.Tab
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.material3.TabRow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.feature.book.classes.BookFilterViewModel
import com.weldaza.fma.feature.book.classes.BookViewModel
import com.weldaza.fma.feature.book.appointment.presentation.BookAppointmentFragment
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import com.weldaza.fma.feature.location.util.showMultiLocationPicker
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.luckypunch36601.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The Book tab: the chosen day's classes at the chosen locations, filtered by staff. A class opens
 * its details.
 */
class BookFragment : Fragment() {
    private val bookViewModel: BookViewModel by viewModel()
    private val filterViewModel: BookFilterViewModel by viewModel()
    private val locationSelectorViewModel: MultiLocationSelectorViewModel by viewModel()
    private val listState = LazyListState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val schedule = ComposeView(context).apply { setContent { MaterialTheme { BookScreen() } } }
        // The appointments part of the tab: BookAppointmentFragment, added the first time it is chosen.
        val appointments = FragmentContainerView(context).apply { id = R.id.book_appointments; isVisible = false }
        val tabs = ComposeView(context).apply {
            setContent {
                MaterialTheme {
                    var selected by rememberSaveable { mutableStateOf(0) }
                    TabRow(selectedTabIndex = selected) {
                        listOf(R.string.more_tab_classes, R.string.book_tab_appointments).forEachIndexed { index, title ->
                            Tab(
                                selected = selected == index,
                                onClick = { selected = index },
                                text = { Text(stringResource(title)) },
                                modifier = Modifier.testTag(if (index == 0) "book_tab_classes" else "book_tab_appointments"),
                            )
                        }
                    }
                    LaunchedEffect(selected) { showAppointments(schedule, appointments, selected == 1) }
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(schedule, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(appointments, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        }
    }

    private fun showAppointments(schedule: View, appointments: View, show: Boolean) {
        schedule.isVisible = !show
        appointments.isVisible = show
        if (show && childFragmentManager.findFragmentById(R.id.book_appointments) == null) {
            childFragmentManager.beginTransaction().add(R.id.book_appointments, BookAppointmentFragment()).commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model loads the chosen locations' classes itself; a return to the tab reloads what it shows.
        if (savedInstanceState == null && bookViewModel.state.value is BookViewModel.ScheduleState.Loaded) bookViewModel.load()
    }

    /** Called when the Book tab is picked again. */
    fun scrollToTop() {
        view?.post { kotlinx.coroutines.MainScope().launch { listState.scrollToItem(0) } }
    }

    /** A class opens its details; an enrollment's session opens the enrollment, signed up for as a whole. */
    private fun openClass(classEntity: ClassEntity) {
        findNavController().navigate(
            if (classEntity.isEnrollment) {
                BookFragmentDirections.actionNavigationBookToScheduleEnrollmentDetail(
                    ClassSchedule(classEntity.classScheduleId, classEntity.location.siteId, classEntity.name), false
                )
            } else {
                BookFragmentDirections.actionNavigationBookToClassDetail(
                    classEntity.id, classEntity.location.siteId, REGION, false, false
                )
            }
        )
    }

    @Composable
    private fun BookScreen() {
        val state by bookViewModel.state.observeAsState()
        val selectedDate by bookViewModel.selectedDate.observeAsState(LocalDate.now())
        val chosenLocations by bookViewModel.locations.observeAsState(emptyList())
        val selectedStaff by filterViewModel.selectedStaff.observeAsState(emptyList())
        var showStaffFilter by remember { mutableStateOf(false) }
        Column(Modifier.fillMaxSize()) {
            // The location filter opens the multi-location selector; the chosen locations' classes load once they are cached.
            TextButton(
                onClick = { showMultiLocationPicker(locationSelectorViewModel) {} },
                modifier = Modifier.testTag("location_filter"),
            ) {
                Text(chosenLocations.joinToString { it.name }.ifEmpty { stringResource(R.string.more_tab_locations) })
            }
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp)) {
                (0L until DAYS_SHOWN).map { LocalDate.now().plusDays(it) }.forEach { day ->
                    FilterChip(
                        selected = day == selectedDate,
                        onClick = { bookViewModel.selectDate(day) },
                        label = { Text(day.format(DateTimeFormatter.ofPattern("EEE d"))) },
                        modifier = Modifier.padding(4.dp).testTag("day_$day"),
                    )
                }
            }
            TextButton(onClick = { showStaffFilter = true }, modifier = Modifier.testTag("staff_filter")) {
                Text(stringResource(R.string.class_filter_staff) + if (selectedStaff.isEmpty()) "" else " (${selectedStaff.size})")
            }
            when (val current = state) {
                is BookViewModel.ScheduleState.Loaded -> {
                    filterViewModel.setAllStaff(current.classes)
                    val classes = filterViewModel.filter(current.classes)
                    if (classes.isEmpty()) {
                        Text(stringResource(R.string.class_list_empty), Modifier.padding(16.dp))
                    } else {
                        LazyColumn(state = listState) {
                            items(classes, key = { it.id }) { ClassRow(it) }
                        }
                    }
                }
                is BookViewModel.ScheduleState.Error -> Text(stringResource(R.string.class_list_error), Modifier.padding(16.dp))
                else -> Unit
            }
        }
        if (showStaffFilter) {
            Dialog(onDismissRequest = { showStaffFilter = false }) {
                androidx.compose.material3.Surface {
                    FilterView(
                        staffFilterData = StaffFilterData(filterViewModel.staffMembers, filterViewModel.selectedStaffMembers),
                        onDismiss = { showStaffFilter = false },
                        onFilterChanged = { staff ->
                            filterViewModel.setSelectedStaff(staff)
                            showStaffFilter = false
                        },
                    )
                }
            }
        }
    }

    @Composable
    private fun ClassRow(classEntity: ClassEntity) {
        val time = classEntity.startDateTime?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
            ?: stringResource(R.string.time_to_be_determined)
        Column(
            Modifier.fillMaxWidth().clickable { openClass(classEntity) }.padding(16.dp).testTag("class_${classEntity.id}")
        ) {
            Text(classEntity.name, style = MaterialTheme.typography.titleMedium)
            Text(listOfNotNull(time, classEntity.staff?.name, classEntity.location.name).joinToString(" · "))
            Text(stringResource(R.string.class_spots_left, classEntity.spotsLeft, classEntity.capacity))
        }
    }

    private companion object {
        const val DAYS_SHOWN = 7L
        const val REGION = "book"
    }
}
