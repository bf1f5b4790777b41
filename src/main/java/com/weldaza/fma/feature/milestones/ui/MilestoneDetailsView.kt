package com.weldaza.fma.feature.milestones.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.luckypunch36601.R
import milestones.Milestone

/** A class-count milestone: its count, share (once reached) and book another class. */
@Composable
fun MilestoneDetailsView(
    milestone: Milestone,
    onShareClick: () -> Unit,
    onBookAnotherClass: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))
        Text(
            stringResource(R.string.milestone_class_count, milestone.classCount),
            Modifier.padding(16.dp),
            style = MaterialTheme.typography.h5
        )
        if (milestone.isShareable) {
            TextButton(onClick = onShareClick, modifier = Modifier.padding(horizontal = 8.dp)) {
                Text(stringResource(R.string.milestone_share))
            }
        }
        BrandButton(onClick = onBookAnotherClass, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.milestone_book_another_class))
        }
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.dismiss)) }
    }
}
