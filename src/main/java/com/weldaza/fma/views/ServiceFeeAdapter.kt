/*
 * Shows a list of service fees as rows, each with a description label, a currency-formatted amount
 * and an info icon. Tapping the icon passes that row's fee to the callback given at construction,
 * so the caller decides how to show the tooltip.
 */
package com.weldaza.fma.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.luckypunch36601.R
import com.galrelor.android.api.sales.model.payments.ServiceFee
import com.galrelor.connect.utils.POSPaymentUtils

class ServiceFeeAdapter(
    private var serviceFees: List<ServiceFee>,
    private val onTooltipClick: (ServiceFee) -> Unit
) : RecyclerView.Adapter<ServiceFeeAdapter.ServiceFeeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceFeeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_service_fee, parent, false)
        return ServiceFeeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ServiceFeeViewHolder, position: Int) {
        // A fee is read by position on every bind, so the row always shows the list's current
        // element at that index.
        val serviceFee = serviceFees[position]
        // A null description shows as an empty label rather than the text "null".
        holder.labelView.text = serviceFee.description ?: ""
        holder.amountView.text = POSPaymentUtils.getCurrencyFormat().format(serviceFee.amount)
        // The listener is replaced on every bind, so a recycled row reports its current fee and
        // not the one it showed before.
        holder.infoIcon.setOnClickListener { onTooltipClick(serviceFee) }
    }

    override fun getItemCount(): Int = serviceFees.size

    /**
     * The three child views are looked up once when a row is inflated and reused on each rebind.
     */
    class ServiceFeeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView.findViewById(R.id.text_fee_label)
        val amountView: TextView = itemView.findViewById(R.id.text_fee_amount)
        val infoIcon: ImageView = itemView.findViewById(R.id.image_fee_info)
    }
}
