package com.weldaza.fma.feature.common.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors

/** The grip at the top of a bottom sheet. */
@Composable
fun BottomSheetHandle(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .padding(top = 8.dp)
            .width(32.dp)
            .height(4.dp)
            .background(AppColors.outline(), RoundedCornerShape(2.dp))
    )
}

/** A list's section title, e.g. a day above its times. */
@Composable
fun ListHeaderView(modifier: Modifier = Modifier, title: String) {
    Text(
        modifier = modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
        text = title,
        style = MaterialTheme.typography.subtitle2.copy(color = AppColors.secondaryText(), fontWeight = FontWeight.SemiBold),
    )
}

/** A message where a list has nothing to show. */
@Composable
fun EmptyListItemView(text: String, modifier: Modifier = Modifier) {
    Text(
        modifier = modifier.fillMaxWidth().padding(vertical = 16.dp),
        text = text,
        style = MaterialTheme.typography.body1.copy(color = AppColors.secondaryText()),
    )
}

/** What an empty or failed screen offers: nothing more while loading, or a refresh. */
enum class EmptyErrorAction { Loading, Refresh }

/** An empty or failed screen: its message and, for a refresh, the button's text and action. */
class EmptyErrorConfig(
    val errorTitle: String,
    val buttonAction: EmptyErrorAction,
    val buttonText: String? = null,
    val onButtonClick: (() -> Unit)? = null,
)

/** A whole-screen message for an empty or failed screen, with a refresh button when one is given. */
@Composable
fun EmptyErrorView(config: EmptyErrorConfig, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = config.errorTitle,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1.copy(color = AppColors.primaryText()),
        )
        if (config.buttonAction == EmptyErrorAction.Refresh && config.buttonText != null && config.onButtonClick != null) {
            Spacer(Modifier.size(16.dp))
            BrandButton(onClick = config.onButtonClick) { Text(config.buttonText) }
        }
    }
}

