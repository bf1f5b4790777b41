package com.weldaza.fma.views.checkout

import androidx.annotation.StringRes
import androidx.compose.ui.text.AnnotatedString
import com.weldaza.luckypunch36601.R

/**
 * Represents the UI state for a Call To Action
 * @param finePrint        The fine print text.
 *
 * @param isError          Whether the fine print represents an error state.
 *
 * @param buttonLabel      String resource ID for the button label.
 *                         Defaults to `R.string.buy`.
 *
 * @param ctaEnabled       Whether the CTA button is enabled.
 */
data class CtaState(
    val finePrint: String?,
    val isError: Boolean = false,
    @StringRes val buttonLabel: Int = R.string.buy,
    val ctaEnabled: Boolean = true,
    val formattedFinePrint: AnnotatedString? = null
)
