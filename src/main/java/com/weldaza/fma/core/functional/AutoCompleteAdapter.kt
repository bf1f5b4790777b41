package com.weldaza.fma.core.functional

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import similarity.SimilarityMatcher

/**
 * Suggestions of a picker field. With a [filterSimilarityMatcher], typing keeps the items at least
 * [filterSimilarityThreshold] alike to the text; without one every item is offered.
 */
class AutoCompleteAdapter<T>(
    private val inflater: LayoutInflater,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: List<Item<T>>,
    private val filterSimilarityMatcher: SimilarityMatcher?,
    private val filterSimilarityThreshold: Double,
    private val afterValidationAutoFix: (String) -> String = { it },
) : BaseAdapter(), Filterable {

    /** One suggestion: [label] is shown, [value] is what picking it selects. */
    data class Item<T>(val label: String, private val item: T) {
        fun value(): T = item
        override fun toString(): String = label
    }

    private var shown: List<Item<T>> = items

    /** Text that names no item is replaced by the auto-fix when the field loses focus. */
    val validator = object : AutoCompleteTextView.Validator {
        override fun isValid(text: CharSequence?): Boolean = text.isNullOrEmpty() || items.any { it.label == text.toString() }
        override fun fixText(invalidText: CharSequence?): CharSequence = afterValidationAutoFix(invalidText?.toString().orEmpty())
    }

    override fun getCount(): Int = shown.size

    override fun getItem(position: Int): Item<T>? = shown.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(resource, parent, false)
        val text = if (textViewResourceId == 0) view as TextView else view.findViewById(textViewResourceId)
        text.text = shown[position].label
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val matcher = filterSimilarityMatcher
            val matches = if (constraint.isNullOrBlank() || matcher == null) items else items.filter {
                matcher.similarity(constraint.toString(), it.label) >= filterSimilarityThreshold
            }
            return FilterResults().apply { values = matches; count = matches.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            shown = results?.values as? List<Item<T>> ?: items
            notifyDataSetChanged()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence = (resultValue as? Item<*>)?.label.orEmpty()
    }
}
