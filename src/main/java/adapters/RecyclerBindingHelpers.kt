package adapters

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Binding helpers for lists. */
object RecyclerBindingHelpers {
    /** Hands the items to the list's adapter; a list without a ListAdapter keeps what it shows. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun setItems(recyclerView: RecyclerView, items: List<Any?>?) {
        (recyclerView.adapter as? ListAdapter<Any?, *>)?.submitList(items)
    }
}
