package com.weldaza.fma.views.listrow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A list row: an item's name and price on one line, a smaller line of text under them. */
class SimplePricingListRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val nameView = TextView(context)
    val priceView = TextView(context)
    val subtextView = TextView(context).apply { textSize = 12f }

    init {
        orientation = VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        addView(LinearLayout(context).apply {
            addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(priceView)
        })
        addView(subtextView)
    }

    /** A null or empty price or subtext hides its text. */
    fun setPricingData(name: String?, price: String?, subtext: String?) {
        nameView.text = name
        show(priceView, price)
        show(subtextView, subtext)
    }

    private fun show(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
