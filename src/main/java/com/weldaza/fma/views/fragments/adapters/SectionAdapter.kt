package com.weldaza.fma.views.fragments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items in sections: with headers enabled, a header row (the [headerLayout], its label
 * in [headerTextId]) comes before each run of items whose [labelProvider] label changes. Item rows
 * report [ITEM_VIEW_TYPE] from [getItemViewType]; subclasses refine it and build and bind the rows.
 * With no items, one row shows [getEmptyMessage].
 */
abstract class SectionAdapter<T>(
    protected val context: Context,
    @LayoutRes private val headerLayout: Int,
    @IdRes private val headerTextId: Int,
    items: List<T>,
    private val labelProvider: LabelProvider<T>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface LabelProvider<T> {
        fun getLabel(item: T): String
    }

    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    abstract class ConvertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun getIconView(): View
    }

    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var items: List<T> = items
    private var headerEnabled = false
    /** Each row: a header's label (String) or an item. */
    private var rows: List<Any?> = buildRows()

    fun setHeaderEnabled(enabled: Boolean) {
        headerEnabled = enabled
        rows = buildRows()
        notifyDataSetChanged()
    }

    fun setItems(items: List<T>) {
        this.items = items
        rows = buildRows()
        notifyDataSetChanged()
    }

    private fun buildRows(): List<Any?> = buildList {
        var label: String? = null
        items.forEach { item ->
            if (headerEnabled) {
                val itemLabel = labelProvider.getLabel(item)
                if (itemLabel != label) add(Header(itemLabel))
                label = itemLabel
            }
            add(item)
        }
    }

    private data class Header(val label: String)

    /** The item or the header label of the row at [position]. */
    fun getItem(position: Int): Any? = rows[position].let { if (it is Header) it.label else it }

    @LayoutRes
    abstract fun getLayoutResource(viewType: Int): Int

    abstract fun getEmptyMessage(): String

    abstract fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder

    abstract fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int)

    abstract fun createConvertViewHolder(convertView: View): ConvertViewHolder

    override fun getItemCount(): Int = if (rows.isEmpty()) 1 else rows.size

    override fun getItemViewType(position: Int): Int = when {
        rows.isEmpty() -> EMPTY_VIEW_TYPE
        rows[position] is Header -> HEADER_VIEW_TYPE
        else -> ITEM_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            EMPTY_VIEW_TYPE -> EmptyViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false))
            HEADER_VIEW_TYPE -> createConvertViewHolder(inflater.inflate(headerLayout, parent, false))
            else -> createViewHolder(viewType, inflater.inflate(getLayoutResource(viewType), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EmptyViewHolder -> holder.itemView.findViewById<TextView>(android.R.id.text1).text = getEmptyMessage()
            is ConvertViewHolder -> {
                holder.itemView.findViewById<TextView>(headerTextId).text = getItem(position) as String
                // Headers here only name their section; they do not expand or collapse.
                holder.getIconView().visibility = View.GONE
            }
            else -> bindViewHolder(position, holder, holder.itemViewType)
        }
    }

    companion object {
        const val ITEM_VIEW_TYPE = -59
        const val HEADER_VIEW_TYPE = -58
        const val EMPTY_VIEW_TYPE = -57
    }
}
