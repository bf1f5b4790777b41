package com.weldaza.fma.feature.location.util

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.luckypunch36601.R

/** A sheet with nothing but its handle and a dismiss button. */
@Composable
internal fun StaticBottomSheetContent(onDismiss: () -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.dismiss)) }
    }
}
