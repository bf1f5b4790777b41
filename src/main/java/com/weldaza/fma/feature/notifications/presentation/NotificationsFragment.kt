package com.weldaza.fma.feature.notifications.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.launch
import notificationsettings.NotificationLocationUiModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The notification settings: the location they are for (a picker when there are several) and its
 * toggles, each kept as soon as it is switched.
 */
class NotificationsFragment : Fragment() {
    private val viewModel: NotificationsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { AppTheme { NotificationsScreen() } }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.initialize()
        viewModel.logNotificationsTapped()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.storeEventsFlow.collect {
                Toast.makeText(requireContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    @Composable
    private fun NotificationsScreen() {
        val items by viewModel.items.observeAsState()
        var picking by remember { mutableStateOf(false) }
        Surface {
            Column {
                val locations = viewModel.subscribedLocations
                if (locations.size > 1) {
                    Text(
                        text = viewModel.selectedLocation?.name.orEmpty(),
                        style = MaterialTheme.typography.h6,
                        modifier = Modifier.fillMaxWidth().clickable {
                            viewModel.logScreenViewed()
                            picking = true
                        }.padding(16.dp).testTag("notification_location")
                    )
                }
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    items.orEmpty().forEach { item -> key(item.type) { SettingRow(item) } }
                }
                if (picking) {
                    Dialog(onDismissRequest = { picking = false }) {
                        Surface {
                            val row = NotificationLocationItemContent(locations, viewModel.selectedLocation,
                                { viewModel.onLocationChanged(it.locationId) }, { picking = false })
                            LazyColumn { items(locations.size) { index -> row(this, index) } }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun SettingRow(item: NotificationLocationUiModel) {
        var enabled by remember(item) { mutableStateOf(item.enabled) }
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(item.title, style = MaterialTheme.typography.body1)
                Text(item.subtext, style = MaterialTheme.typography.body2)
            }
            Switch(
                checked = enabled,
                onCheckedChange = {
                    enabled = it
                    item.enabled = it
                    viewModel.storeSettings()
                },
                modifier = Modifier.testTag("notification_${item.type.name}")
            )
        }
    }
}
