package com.weldaza.fma.util;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.widget.TextViewCompat;

import com.galrelor.connect.utils.POSPaymentUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Small helpers for amount fields and compound drawables.
 */
public class ViewUtils {
    public static void addFormattingWatcher(EditText editText) {
        editText.addTextChangedListener(new AmountTextWatcher(editText));
    }

    /**
     * Only Gravity.START or Gravity.END places the icon; any other gravity clears both side
     * drawables.
     */
    public static void setCompoundDrawableIcons(@NotNull final TextView textView, @DrawableRes final int resId, int gravity) {
        Drawable icon = POSPaymentUtils.getDrawable(resId, textView.getContext());
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView,
                Gravity.START == gravity ? icon : null,
                null,
                Gravity.END == gravity ? icon : null,
                null);
    }
}
