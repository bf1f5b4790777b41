package com.weldaza.fma.feature.milestones.presentation.components

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.luckypunch36601.R
import milestones.Milestone

/** What the milestone share card shows: the reached class count. */
data class MilestoneShareState(val classCount: Int) {
    companion object {
        fun from(milestone: Milestone) = MilestoneShareState(milestone.classCount)

        @Composable
        fun rememberShareState(state: MilestoneShareState): MilestoneShareState = remember(state) { state }
    }
}

/** The share card: the milestone, shared as text through the system's share sheet. */
@Composable
fun MilestoneShareCard(state: MilestoneShareState, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val text = stringResource(R.string.milestone_class_count, state.classCount)
    Card {
        Column(Modifier.padding(16.dp)) {
            Text(text, style = MaterialTheme.typography.h5)
            TextButton(onClick = {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                onDismiss()
            }) { Text(stringResource(R.string.milestone_share)) }
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.dismiss)) }
        }
    }
}
