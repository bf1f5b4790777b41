package com.weldaza.fma.core.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** What a round avatar shows. */
sealed class AvatarContent {
    abstract val size: Dp

    /** A person: their initials on a colored circle (the photo address is kept for when images load). */
    class User(
        val text: String,
        val avatarImageUrl: String? = null,
        override val size: Dp = 32.dp,
        val backgroundColor: Color = Color.Unspecified,
        val contentColor: Color = Color.Unspecified,
    ) : AvatarContent()
}

@Composable
fun Avatar(avatarContent: AvatarContent, modifier: Modifier = Modifier) {
    when (avatarContent) {
        is AvatarContent.User -> Box(
            modifier = modifier
                .size(avatarContent.size)
                .clip(CircleShape)
                .background(avatarContent.backgroundColor.takeOrElse { MaterialTheme.colors.primary }),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = avatarContent.text,
                color = avatarContent.contentColor.takeOrElse { MaterialTheme.colors.onPrimary },
                style = MaterialTheme.typography.caption,
            )
        }
    }
}

@Composable
private fun Color.takeOrElse(fallback: @Composable () -> Color): Color = if (this == Color.Unspecified) fallback() else this
