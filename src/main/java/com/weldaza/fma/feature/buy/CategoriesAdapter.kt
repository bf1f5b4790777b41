package com.weldaza.fma.feature.buy

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.PricingCategory

/** The Buy tab's categories, one row each; a contracts category is shown under the autopays label. */
class CategoriesAdapter(
    private val autopaysLabel: AutopaysLabel,
    private val onClick: (PricingCategory, AutopaysLabel) -> Unit,
) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    private var items: List<PricingCategory> = emptyList()

    fun setItems(items: List<PricingCategory>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.text.text = if (item.isContracts) autopaysLabel.label else item.name
        holder.text.setOnClickListener { onClick(item, autopaysLabel) }
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
