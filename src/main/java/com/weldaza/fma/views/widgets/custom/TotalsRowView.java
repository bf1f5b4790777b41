package com.weldaza.fma.views.widgets.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.connect.utils.POSPaymentUtils;
import com.weldaza.luckypunch36601.R;

import java.math.BigDecimal;

/**
 * The totals block of the checkout and contract screens: subtotal, discount, tax, account credit and
 * gift card lines (each shown only when it is not zero), the two service-fee lists, and today's
 * total, whose label carries an info icon when the caller says there is an explanation to open.
 */
public class TotalsRowView extends LinearLayout {

    public final RecyclerView recyclerViewServiceFeeWithTax;
    public final RecyclerView recyclerViewServiceFeeWithOutTax;
    private final TextView subtotalValue;
    private final TextView discountValue;
    private final TextView taxValue;
    private final TextView accountCreditValue;
    private final TextView giftCardValue;
    private final TextView todaysTotalLabel;
    private final TextView todaysTotalValue;

    public TotalsRowView(Context context) {
        this(context, null);
    }

    public TotalsRowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        subtotalValue = addLine(getContext().getString(R.string.shoppingcart_subtotal));
        discountValue = addLine(getContext().getString(R.string.discount));
        recyclerViewServiceFeeWithOutTax = addFeeList();
        taxValue = addLine(getContext().getString(R.string.shoppingcart_taxes));
        recyclerViewServiceFeeWithTax = addFeeList();
        accountCreditValue = addLine(getContext().getString(R.string.account_credit_label));
        giftCardValue = addLine(getContext().getString(R.string.gift_card_label));
        todaysTotalValue = addLine(getContext().getString(R.string.todays_total_label));
        todaysTotalLabel = (TextView) ((LinearLayout) todaysTotalValue.getParent()).getChildAt(0);
    }

    private TextView addLine(String label) {
        LinearLayout line = new LinearLayout(getContext());
        TextView labelView = new TextView(getContext());
        labelView.setText(label);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        line.addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView valueView = new TextView(getContext());
        line.addView(valueView);
        addView(line);
        return valueView;
    }

    private RecyclerView addFeeList() {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setVisibility(GONE);
        addView(list);
        return list;
    }

    /**
     * Tax is shown as its own line only where prices exclude it; credit and gift card amounts are
     * what the payment takes from them, shown as deductions.
     */
    public void setTotals(BigDecimal amountDue, BigDecimal subtotal, BigDecimal tax, BigDecimal discount,
                          BigDecimal accountCredit, BigDecimal giftCard, @Nullable PaymentConfiguration configuration) {
        boolean taxInclusive = configuration != null && configuration.isTaxInclusivePricing();
        show(subtotalValue, subtotal, false, true);
        show(discountValue, discount, true, false);
        show(taxValue, tax, false, !taxInclusive);
        show(accountCreditValue, accountCredit, true, false);
        show(giftCardValue, giftCard, true, false);
        show(todaysTotalValue, amountDue, false, true);
    }

    private void show(TextView valueView, @Nullable BigDecimal amount, boolean deduction, boolean always) {
        BigDecimal value = amount != null ? amount : BigDecimal.ZERO;
        boolean visible = always || value.signum() != 0;
        ((LinearLayout) valueView.getParent()).setVisibility(visible ? VISIBLE : GONE);
        String text = POSPaymentUtils.getCurrencyFormat().format(value.abs());
        valueView.setText(deduction ? "-" + text : text);
    }

    public void setInfoIcon(boolean show) {
        todaysTotalLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, show ? R.drawable.ic_info_black : 0, 0);
    }

    public TextView getTodaysTotalLabel() {
        return todaysTotalLabel;
    }
}
