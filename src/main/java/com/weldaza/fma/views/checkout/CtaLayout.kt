package com.weldaza.fma.views.checkout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.weldaza.fma.core.compose.buttons.BrandButton
import java.util.Locale

/**
 * Layout for the final CTA (Call to Action) section.
 * Displays the fine print and the action button based on the provided [CtaState].
 *
 * @param cta The state of the final checkout action.
 * @param modifier Modifier to be applied to the column.
 * @param onClick Callback for the final action button.
 */
@Composable
fun CtaColumnScope.CtaLayout(
    cta: CtaState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val style = CheckoutScreen.Style.default
    Column(
        modifier = style.applyTo(modifier),
        verticalArrangement = style.verticalArrangement,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Formatted fine print wins; plain fine print shows only when the formatted one is null.
        // If both are null, no text is shown and only the button remains.
        cta.formattedFinePrint?.let {
            Text(
                text = it,
                color = if (cta.isError) MaterialTheme.colors.error else MaterialTheme.colors.onSurface,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        } ?: cta.finePrint?.let {
            Text(
                text = it,
                color = if (cta.isError) MaterialTheme.colors.error else MaterialTheme.colors.onSurface,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }

        BrandButton(
            modifier = Modifier
                .testTag("cta")
                .fillMaxWidth(),
            onClick = onClick,
            enabled = cta.ctaEnabled
        ) {
            Text(
                text = stringResource(cta.buttonLabel).uppercase(Locale.ROOT),
                color = MaterialTheme.colors.background,
            )
        }
    }
}
