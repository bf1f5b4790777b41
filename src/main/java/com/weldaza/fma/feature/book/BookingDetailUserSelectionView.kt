/*
 * Draws a tappable row that shows a booking label at the start and, at the end, the chosen user's
 * avatar, name and a down arrow. Every value is passed in by the caller and the only output is the
 * onClick callback, so the composable keeps no state of its own.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.Avatar
import com.weldaza.fma.core.compose.AvatarContent
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.luckypunch36601.R

/**
 * With no arguments, the name and initials are empty and there is no image, so only the label, an
 * empty avatar and the arrow are drawn. The default colours are read from the current
 * MaterialTheme when the composable is called.
 */
@Composable
fun BookingDetailUserSelectionView(
    modifier: Modifier = Modifier,
    userName: String = "",
    userInitials: String = "",
    userImageUrl: String? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    userBackgroundColor: Color = MaterialTheme.colors.primary,
    userContentColor: Color = MaterialTheme.colors.onPrimary,
) {
    // The clickable modifier is added before the padding, so the 16dp inset is part of the touch
    // area. When enabled is false, taps do nothing.
    Box(
        modifier = modifier.clickable(enabled = enabled, onClick = onClick).padding(16.dp),
    ) {
        // Inside a Box the children are stacked rather than laid out in a line, so the label and
        // the row are placed only by their start and end alignment.
        Box(modifier = Modifier.fillMaxWidth()) {
            // The label resource is formatted with an empty argument, and the user's name is drawn
            // on its own in the row to the right.
            Text(
                text = stringResource(R.string.booking_for_user, ""),
                modifier = Modifier.align(Alignment.CenterStart),
                style = MaterialTheme.typography.body1.copy(
                    color = AppColors.textColor(),
                    fontWeight = FontWeight.SemiBold,
                ),
            )
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The avatar is fixed at 28dp and gets the initials, the optional image URL and
                // the two colours from the caller.
                Avatar(
                    avatarContent = AvatarContent.User(
                        text = userInitials,
                        avatarImageUrl = userImageUrl,
                        size = 28.dp,
                        backgroundColor = userBackgroundColor,
                        contentColor = userContentColor,
                    ),
                )
                Text(
                    text = userName,
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.body1.copy(
                        color = AppColors.textColor(),
                    ),
                )
                // The arrow's content description reuses the user name, so it is empty when no
                // name is passed.
                Icon(
                    imageVector = Icons.Rounded.KeyboardArrowDown,
                    contentDescription = userName,
                )
            }
        }
    }
}
