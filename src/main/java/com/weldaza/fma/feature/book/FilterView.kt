package com.weldaza.fma.feature.book

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.luckypunch36601.R

/** Picks the staff whose classes are listed; the picked ones come first. */
@Composable
fun FilterView(
    staffFilterData: StaffFilterData,
    onDismiss: () -> Unit,
    onFilterChanged: (List<StaffMember>) -> Unit,
) {
    val picked = remember(staffFilterData) { mutableStateListOf<StaffMember>().apply { addAll(staffFilterData.selectedStaff) } }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        staffFilterData.fullStaffList.forEach { staff ->
            Row(
                Modifier.fillMaxWidth().testTag("staff_${staff.id}").clickable {
                    if (staff in picked) picked.remove(staff) else picked.add(staff)
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = staff in picked, onCheckedChange = null)
                Text(staff.name, Modifier.padding(start = 8.dp))
            }
        }
        Row {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel_button)) }
            Button(onClick = { onFilterChanged(picked.toList()) }) { Text(stringResource(R.string.class_filter_apply)) }
        }
    }
}
