package com.weldaza.fma.feature.common.view

import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.widget.TextView
import androidx.core.text.PrecomputedTextCompat
import kotlin.ranges.IntRange

/**
 * Creates a StaticLayout for the current view using the PrecomputedTextCompat parameters
 */
fun TextView.createStaticLayoutForView(
    precomputedTextCompat: PrecomputedTextCompat,
    overrideMaxLines: Int = this.maxLines,
    leftIndents: IntArray? = null,
    rightIndents: IntArray? = null
): StaticLayout {
    return layout.createStaticLayout(
        precomputedText = precomputedTextCompat,
        leftIndents = leftIndents,
        rightIndents = rightIndents,
        maxLines = overrideMaxLines,
        ellipsize = ellipsize,
        includeFontPadding = includeFontPadding,
        justificationMode = justificationMode,
        useLineSpacingFromFallbacks = isFallbackLineSpacing
    )
}

/**
 * Returns a new StaticLayout (derived from the Layout that `this` receiver view is using) with
 * layout parameters passed in explicitly.
 */
fun Layout.createStaticLayout(
    precomputedText: PrecomputedTextCompat,
    leftIndents: IntArray?,
    rightIndents: IntArray?,
    maxLines: Int,
    ellipsize: TextUtils.TruncateAt?,
    includeFontPadding: Boolean,
    justificationMode: Int,
    useLineSpacingFromFallbacks: Boolean
): StaticLayout {
    // Reuses this layout's paint, width, alignment, spacing and ellipsized width, while break
    // strategy and hyphenation come from the precomputed text's params so the result matches how
    // it was measured.
    return StaticLayout.Builder.obtain(precomputedText, 0, precomputedText.length, paint, width)
        .setMaxLines(maxLines)
        .setAlignment(alignment)
        .setBreakStrategy(precomputedText.params.breakStrategy)
        .setEllipsize(ellipsize)
        .setEllipsizedWidth(ellipsizedWidth)
        .setIncludePad(includeFontPadding)
        .setLineSpacing(spacingAdd, spacingMultiplier)
        .setHyphenationFrequency(precomputedText.params.hyphenationFrequency)
        .setIndents(leftIndents, rightIndents)
        .also {
            // Text direction is set only when the params define one; otherwise the builder default
            // applies.
            precomputedText.params.textDirection?.let { td -> it.setTextDirection(td) }
        }
        .also {
            it.setJustificationMode(justificationMode)
            it.setUseLineSpacingFromFallbacks(useLineSpacingFromFallbacks)
        }
        .build()
}

/**
 * Suspends, waits for the text's layout to be complete, and returns true if this TextView
 * is ellipsized in any lines, false if not
 */
suspend fun TextView.isEllipsized(): Boolean {
    // Reading the layout before layout completes could give null or stale line data, so this waits
    // first.
    awaitLayout()
    return this.layout.isEllipsized()
}

/**
 * Returns true if this layout is ellipsized in any lines, false if not
 */
fun Layout.isEllipsized(): Boolean {
    return lines.any { isLineEllipsized(it) }
}

/**
 * Returns true if this layout is ellipsized at the given line
 */
fun Layout.isLineEllipsized(line: Int): Boolean {
    // Lines outside 0 until lineCount return false instead of being queried.
    return line in lines && getEllipsisCount(line) > 0
}

/**
 * For a layout of 3 lines this is 0..2; an empty layout with 0 lines gives an empty range.
 */
val Layout.lines: IntRange
    get() = 0 until lineCount
