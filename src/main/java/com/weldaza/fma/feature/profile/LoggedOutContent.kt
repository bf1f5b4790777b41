package com.weldaza.fma.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.luckypunch36601.R

/** The logged-out profile's sign-in button. */
@Composable
fun LoggedOutContent(action: () -> Unit) {
    Button(onClick = action, modifier = Modifier.fillMaxWidth().padding(16.dp).testTag("profile_sign_in")) {
        Text(stringResource(R.string.sign_in_title))
    }
}
