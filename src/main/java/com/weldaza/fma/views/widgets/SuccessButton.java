/*
 * Gives a button a background tinted with the successAction color and a text color that contrasts
 * with it, applied once from every constructor.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.weldaza.fma.util.ColorUtils;
import com.weldaza.luckypunch36601.R;

public class SuccessButton extends AppCompatButton {
    public SuccessButton(Context context) {
        super(context);
        init(context);
    }

    public SuccessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuccessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The tint keeps the background drawable's shape and states while replacing its color. The
        // text color is derived from the same color by ColorUtils, so the two stay in step.
        int bgColor = ContextCompat.getColor(context, R.color.successAction);
        ViewCompat.setBackgroundTintList(this,
                ColorStateList.valueOf(bgColor));
        setTextColor(ColorUtils.getContrastingTextColor(bgColor));
    }
}
