package com.weldaza.fma.feature.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Rows of a title and a detail line, for the profile's list tabs. */
class TwoLineRowAdapter(
    private val onClick: ((Int) -> Unit)? = null,
) : RecyclerView.Adapter<TwoLineRowAdapter.Row>() {

    private var rows: List<Pair<String, String>> = emptyList()

    fun submit(rows: List<Pair<String, String>>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.title.text = rows[position].first
        holder.detail.text = rows[position].second
        holder.itemView.setOnClickListener { onClick?.invoke(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = rows.size

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val detail: TextView = view.findViewById(android.R.id.text2)
    }
}
