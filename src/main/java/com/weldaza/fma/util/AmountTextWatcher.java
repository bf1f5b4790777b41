package com.weldaza.fma.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.galrelor.connect.utils.POSPaymentUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Keeps an amount field written as currency while the user types digits: "1", "12", "123" read
 * as $0.01, $0.12, $1.23.
 */
public class AmountTextWatcher implements TextWatcher {
    private final EditText editText;
    private boolean formatting;

    public AmountTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        formatting = true;
        NumberFormat format = POSPaymentUtils.getCurrencyFormatter();
        String digits = s.toString().replaceAll("[^0-9]", "");
        BigDecimal amount = digits.isEmpty() ? BigDecimal.ZERO
                : new BigDecimal(digits).movePointLeft(format.getMaximumFractionDigits());
        String text = format.format(amount);
        editText.setText(text);
        editText.setSelection(text.length());
        formatting = false;
    }
}
