/*
 * Provides a spinner that can add a hint row, hide itself for single-item lists, and drive a chain
 * of dependent spinners. setSelectionItems wraps the given list, builds the adapter and records
 * flags. The internal listener installed in init receives every selection and decides whether it
 * is a real choice. For a real choice it draws a checkmark, fills the next spinner with the chosen
 * item's children, and then calls the client listener. setHint must come before setSelectionItems
 * for the hint row to be added.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.weldaza.fma.util.ColorUtils;
import com.weldaza.luckypunch36601.R;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

public class SmartSpinner extends AppCompatSpinner {
    private String hint;
    private SmartSpinner nextSmartSpinner;
    private List<SpinnerItem> selectionItems;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private boolean visibleOnlyWithMultipleItems = false;
    /**
     * True when the last list had exactly one item; together with visibleOnlyWithMultipleItems it
     * hides the spinner on selection.
     */
    private boolean shouldHideItem = false;
    /**
     * Computed from the list as passed in, before any hint row is added.
     */
    private boolean hasMultipleItems = false;
    /**
     * True when the adapter holds only a placeholder row; every selection then counts as nothing
     * selected.
     */
    private boolean emptyItems = true;


    public SmartSpinner(Context context) {
        super(context);
        init();
    }

    public SmartSpinner(Context context, int mode) {
        super(context, mode);
        init();
    }

    public SmartSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null or empty list clears the adapter. Rows show SpinnerItem.toString, which is the item's
     * name.
     */
    private void configureAdapter(List<SpinnerItem> items) {
        ArrayAdapter<SpinnerItem> adapter = (items != null && items.size() > 0) ? new ArrayAdapter<SpinnerItem>(getContext(),
                R.layout.init_location_selected_row, items) : null;

        if(adapter != null) {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        setAdapter(adapter);
    }

    private AdapterView.OnItemSelectedListener createOnItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SmartSpinner.this.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SmartSpinner.this.onNothingSelected(parent);
            }
        };
    }

    /**
     * The overridden setOnItemSelectedListener only stores the client listener, so this internal
     * one stays installed on the parent Spinner.
     */
    private void init() {
        // don't allow clients to override this listener
        super.setOnItemSelectedListener(createOnItemSelectedListener());
    }

    private void updateNextSmartSpinner(int position) {
        AppLogger.debug("checking for nextSmartSpinner: %s", hint);
        if (nextSmartSpinner == null) {
            return;
        }
        // Reads from the adapter, so the position counts any hint row. A null children list leaves
        // the next spinner with only its placeholder row.
        SpinnerItem item = (SpinnerItem)getAdapter().getItem(position);
        List<SpinnerItem> children = item != null ? item.getChildren() : null;
        nextSmartSpinner.setVisibility(View.VISIBLE);
        nextSmartSpinner.setSelectionItems(children);
        AppLogger.debug("nextSmartSpinner updated");
    }

    public String getHint() {
        return hint;
    }

    public String getItemName(int position) {
        // The position indexes the stored list, hint row included, which matches adapter
        // positions.
        return selectionItems.get(position).getName();
    }

    public SmartSpinner getNextSmartSpinner() {
        return nextSmartSpinner;
    }

    public List<SpinnerItem> getSelectionItems() {
        return selectionItems;
    }

    public boolean hasHint() {
        // A hint row is only inserted before two or more items, so more than two rows are
        // required. A hint with A and B gives 3 rows and true.
        return hint != null && selectionItems != null && selectionItems.size() > 2;
    }

    /**
     * @return Returns true if the adapter has more than one option to show in the drop down.
     */
    public boolean hasMultipleItems() {
        return hasMultipleItems;
    }

    public boolean isVisibleOnlyWithMultipleItems() {
        return visibleOnlyWithMultipleItems;
    }

    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.debug("onItemSelected pos=%1$d : %2$s", position, hint);

        // check if needs to hide itself
        int visibility = visibleOnlyWithMultipleItems && shouldHideItem ? View.GONE : View.VISIBLE;
        // Hides only when asked to and the list had a single item; otherwise every selection makes
        // the spinner visible again.
        setVisibility(visibility);

        // adjust hint text color to alpha 70%
        TextView textView = (TextView) view;
        if (textView != null) {
            // Hint text uses the row's default text color at 70% alpha.
            textView.setHintTextColor(ColorUtils.adjustAlpha(textView.getTextColors().getDefaultColor(), .7f));
        }

        // Picking the hint row, or any row of a placeholder-only list, counts as no selection. The
        // checkmark is removed and the chain is cleared, and the client's onItemSelected is never
        // called.
        if ((hasHint() && position == 0) || emptyItems) {
            if (textView != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            onNothingSelected(parent);
        }else {
            // In practice every real selection gets the checkmark. A multi-item list without a
            // hint was replaced by a placeholder and takes the branch above.
            if (textView != null && (!hasMultipleItems || (hint != null && selectionItems.size() > 1))) {
                // set checkmark
                Drawable greenCheckmark = ContextCompat.getDrawable(getContext(), R.drawable.ic_check_mark);
                // The checkmark is skipped if the drawable cannot be loaded.
                if (greenCheckmark != null) {
                    // get color for checkmark vector.
                    int color = ContextCompat.getColor(getContext(), R.color.menuPrimaryText);
                    greenCheckmark.setTintList(ColorStateList.valueOf(color));
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, greenCheckmark, null);
                }
            }

            // reload next smart spinner
            updateNextSmartSpinner(position);

            // The client hears only real selections, after the next spinner has been refilled.
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        }
    }

    protected void onNothingSelected(AdapterView<?> parent) {
        AppLogger.debug("onNothingSelected: %s", hint);

        // reset and pass along
        if (nextSmartSpinner != null) {
            // Gives the next spinner a placeholder-only list, then recurses, so every spinner
            // further down the chain is cleared and each one's client listener is told.
            nextSmartSpinner.setSelectionItems(null);
            nextSmartSpinner.onNothingSelected(parent);
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onNothingSelected(parent);
        }
    }

    public void setHint(int resId) {
        setHint(getContext().getString(resId));
    }

    /**
     * Takes effect at the next setSelectionItems; the current list is not rebuilt.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setNextSmartSpinner(SmartSpinner nextSmartSpinner) {
        this.nextSmartSpinner = nextSmartSpinner;
    }

    /**
     * Stores the client listener instead of replacing the internal one, so all callbacks pass
     * through onItemSelected and onNothingSelected first.
     */
    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // override this in order to capture external listener
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        // Refills the next spinner right away for the given adapter position, which counts any
        // hint row.
        super.setSelection(position);
        updateNextSmartSpinner(position);
    }

    /**
     * A hint with [A, B] gives the adapter [hint, A, B]. A single [A] is kept as is and marked for
     * hiding. Null, empty, or several items with no hint set become one placeholder row carrying
     * the hint, which may be null.
     */
    public void setSelectionItems(List<SpinnerItem> items) {
        this.hasMultipleItems = items != null && items.size() > 1;
        this.shouldHideItem = false;

        // ensure there is always at least one option to return
        if (hint != null && hasMultipleItems) {
            // copy the list with the hint item first
            List<SpinnerItem> newList = new ArrayList<SpinnerItem>();
            newList.add(new SpinnerItem(hint, null, null));
            newList.addAll(items);
            items = newList;
            emptyItems = false;
            // determine if we should hide this SmartSpinner
        } else if(items != null && items.size() == 1) {
            shouldHideItem = true;
            emptyItems = false;
            // ensure that the list has at least one item
        } else {
            List<SpinnerItem> newList = new ArrayList<SpinnerItem>();
            newList.add(new SpinnerItem(hint, null, null));
            items = newList;
            emptyItems = true;
        }

        this.selectionItems = items;
        // Re-enables the spinner on every new list.
        setEnabled(true);
        configureAdapter(items);
    }

    /**
     * Read at the next selection; visibility does not change immediately.
     */
    public void setVisibleOnlyWithMultipleItems(boolean visibleOnlyWithMultipleItems) {
        this.visibleOnlyWithMultipleItems = visibleOnlyWithMultipleItems;
    }
}
