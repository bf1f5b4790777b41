package com.galrelor.progresstracking.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import progresstracking.ProgressTrackingData

/** One row per program: "attended / required label" over a bar in the brand color. */
@Composable
fun ProgressTrackingView(data: ProgressTrackingData) {
    Column(Modifier.fillMaxWidth()) {
        data.classCountStats.forEach { stats ->
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                Text("${stats.classCount} / ${stats.requiredClassCount} ${stats.classCountLabel}")
                LinearProgressIndicator(
                    progress = {
                        if (stats.requiredClassCount > 0) {
                            (stats.classCount.toFloat() / stats.requiredClassCount).coerceIn(0f, 1f)
                        } else 0f
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    color = stats.brandColor,
                )
            }
        }
    }
}
