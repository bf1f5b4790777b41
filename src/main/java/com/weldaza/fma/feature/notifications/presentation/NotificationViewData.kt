/*
 * Describes a dialog as string resources plus optional labels and callbacks for two buttons.
 */
package com.weldaza.fma.feature.notifications.presentation

import androidx.annotation.StringRes

data class NotificationViewData(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val primaryActionText: Int?,
    val primaryAction: (() -> Unit)?,
    @StringRes val secondaryActionText: Int?,
    val secondaryAction: (() -> Unit)?
)
