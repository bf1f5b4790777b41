/*
 * Renders a sheet-style prompt from the data held by a NotificationDialog: a drag handle, a bell
 * icon in a tinted circle, a title, a centered message and up to two action buttons. All text is
 * read from string resource ids on dataType.data. Each button is shown only when both its label
 * and its click handler are present.
 */
package com.weldaza.fma.feature.notifications.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.buttons.FlatButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.common.composables.BottomSheetHandle

@Composable
fun NotificationView(dataType: NotificationDialog) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.surface)
    ) {
        // The handle sits in the outer Column, outside the padded inner Column, so the 16.dp
        // content padding does not shift it.
        BottomSheetHandle(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(alignment = Alignment.CenterHorizontally)
        )
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                Modifier.background(AppColors.iconCircle, CircleShape),
                contentAlignment = Alignment.TopStart
            ) {
                // The icon's content description reuses the title string, so no separate
                // accessibility string is needed.
                Icon(
                    imageVector = Icons.Outlined.NotificationsActive,
                    contentDescription = stringResource(id = dataType.data.title),
                    modifier = Modifier.padding(8.dp)
                )
            }
            // FontWeight(590) is a numeric weight that falls between the standard Medium (500) and
            // SemiBold (600) steps.
            Text(
                text = stringResource(id = dataType.data.title),
                style = MaterialTheme.typography.body1.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 20.sp,
                    fontWeight = FontWeight(590)
                ),
                modifier = Modifier.padding(top = 12.dp)
            )
            Text(
                text = stringResource(id = dataType.data.message),
                style = MaterialTheme.typography.body1.copy(color = AppColors.message),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                textAlign = TextAlign.Center
            )
            // Both the label and the handler must be non-null, which lets them be passed below as
            // non-null values. If either is missing, no button is drawn at all rather than an
            // empty or inert one.
            if (
                dataType.data.primaryActionText != null
                && dataType.data.primaryAction != null
            ) {

                // The vertical padding spaces the primary button from the message above and from
                // the secondary button below.
                BrandButton(
                    onClick = dataType.data.primaryAction,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                ) {
                    Text(text = stringResource(id = dataType.data.primaryActionText))
                }
            }
            // The same rule applies as for the primary action. This button has no padding of its
            // own and relies on the primary button's bottom padding when both are shown.
            if (
                dataType.data.secondaryActionText != null
                && dataType.data.secondaryAction != null
            ) {
                FlatButton(
                    onClick = dataType.data.secondaryAction,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(text = stringResource(id = dataType.data.secondaryActionText))
                }
            }
        }
    }
}
