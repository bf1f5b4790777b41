/*
 * Draws one full-width loading row for the checkout screen: a spinning progress indicator, then a
 * localized loading message, both vertically centred on the theme background. It takes no state or
 * callbacks, so callers decide when to show it.
 */
package com.weldaza.fma.views.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.luckypunch36601.R

/**
 * Loading indicator with a loading message, shown on the checkout screen.
 */
object CheckoutLoadingContent {
    /**
     * Declared as an invoke operator on an object, so callers write CheckoutLoadingContent() just
     * like a plain composable function.
     */
    @Composable
    operator fun invoke() {
        // Background comes before padding in the chain, so the padded margin is filled with the
        // background colour too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
                .padding(horizontal = 32.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No progress value is passed, so the indicator spins indefinitely.
            CircularProgressIndicator(
                color = AppColors.progressIndicator(),
            )
            // Fixed 32dp gap between spinner and message.
            Spacer(Modifier.size(32.dp))
            Text(
                text = stringResource(R.string.progress_dialog_loading_message),
                style = MaterialTheme.typography.body1,
            )
        }
    }
}
