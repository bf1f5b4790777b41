package com.weldaza.fma.feature.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardInfoBinding
import com.galrelor.connect.utils.POSPaymentUtils
import com.weldaza.fma.feature.profile.presentation.PaymentMethodItem
import com.weldaza.luckypunch36601.R

/** The wallet rows: one card row a payment method, then the "Add payment method" row. */
class WalletAdapter(
    private val onAdd: () -> Unit,
    private val onRemove: (PaymentMethodItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<PaymentMethodItem> = emptyList()

    fun submit(items: List<PaymentMethodItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int = if (position < items.size) R.layout.card_info else ADD_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ADD_ROW) {
            val row = TextView(parent.context).apply {
                setText(R.string.label_add_payment_method)
                setOnClickListener { onAdd() }
            }
            object : RecyclerView.ViewHolder(row) {}
        } else {
            CardHolder(CardInfoBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.card_info, parent, false)))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CardHolder) holder.bind(items[position])
    }

    private inner class CardHolder(private val binding: CardInfoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PaymentMethodItem) {
            val method = item.paymentMethod
            val context = binding.root.context
            binding.cardType.text = method.cardType ?: method.name
            binding.cardLastFourDigits.text = method.cardLastFour?.let { context.getString(R.string.pos_card_format, it) }
            binding.cardLastFourDigits.isVisible = method.cardLastFour != null
            binding.cardExpirationInfo.text = method.expirationMonth?.let { "$it/${method.expirationYear}" }
            binding.cardExpirationInfo.isVisible = method.expirationMonth != null
            binding.giftCardBalance.text = method.balance?.let { POSPaymentUtils.getCurrencyFormat().format(it) }
            binding.giftCardBalance.isVisible = method.balance != null
            binding.trashCanImage.isVisible = item.isRemovable
            binding.trashCanImage.setOnClickListener { onRemove(item) }
        }
    }

    private companion object {
        const val ADD_ROW = 0
    }
}
