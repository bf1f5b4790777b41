/*
 * Three binding extensions fill one empty-state layout in one of three modes: a plain message, a
 * message with an optional action button, or an error with a refresh button. Each tints its icon
 * with the same neutral color and sets both button visibilities itself, so a binding reused across
 * modes never keeps a button from an earlier call.
 */
package com.weldaza.fma.feature.common.view

import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import com.weldaza.luckypunch36601.R
import app.databinding.EmptyViewBinding
import v3.tintedDrawable
import y3.tintDrawableWithThemeColor

fun EmptyViewBinding.bindEmptyMessage(
    header: String,
    subHeader: String,
    @DrawableRes iconResource: Int
) {
    val context = root.context
    val drawable = context.tintedDrawable(
        ContextCompat.getColor(context, R.color.bma_neutral_2),
        iconResource
    )

    emptyActionButton.isGone = true
    emptyIcon.setImageDrawable(drawable)
    emptyHeader.text = header
    // A whitespace-only subheader such as "  " counts as blank and hides the view.
    emptySubHeader.isGone = subHeader.isBlank()
    emptySubHeader.text = subHeader
    refreshButton.isGone = true
}

fun EmptyViewBinding.bindEmptyMessageWithAction(
    header: String,
    subHeader: String,
    @DrawableRes iconResource: Int,
    buttonActionText: String? = null,
    buttonAction: ((view: View) -> Unit)? = null
) {
    val context = root.context
    val drawable = context.tintedDrawable(
        ContextCompat.getColor(context, R.color.bma_neutral_2),
        iconResource
    )

    // The button shows only when an action is given; passing buttonActionText without an action
    // leaves it hidden.
    emptyActionButton.isGone = buttonAction == null
    emptyActionButton.text = buttonActionText
    // The listener is installed even with no action and then does nothing, replacing any listener
    // from an earlier bind.
    emptyActionButton.setDebouncedClickListener {
        buttonAction?.invoke(it)
    }

    emptyIcon.setImageDrawable(drawable)
    emptyHeader.text = header
    emptySubHeader.isGone = subHeader.isBlank()
    emptySubHeader.text = subHeader
    refreshButton.isGone = true
}

fun EmptyViewBinding.bindErrorMessage(
    header: String,
    subHeader: String,
    refreshAction: (view: View) -> Unit
) {
    val context = root.context

    val drawable = context.tintedDrawable(
        ContextCompat.getColor(context, R.color.bma_neutral_2),
        R.drawable.empty_state_error
    )
    emptyIcon.setImageDrawable(drawable)
    emptyHeader.text = header
    emptySubHeader.isGone = subHeader.isBlank()
    emptySubHeader.text = subHeader
    emptyActionButton.isGone = true

    // This is the only mode that shows the refresh button; its compound drawables are tinted with
    // the theme's secondary brand color.
    refreshButton.isGone = false
    refreshButton.compoundDrawables.tintDrawableWithThemeColor(context, R.attr.brandColorSecondary)
    refreshButton.setDebouncedClickListener { refreshAction(it) }
}
