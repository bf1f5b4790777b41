package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** The appointment detail screen's frame: its toolbar over the content. */
@Composable
fun AppointmentDetailScaffold(
    scaffoldState: ScaffoldState,
    showOptionsDialog: MutableState<Any?>,
    topBar: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    Scaffold(scaffoldState = scaffoldState, topBar = topBar) { padding: PaddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) { content() }
    }
}
