/*
 * Data binding for a staff row. It shows a BookingViewModel's title and three labels and forwards
 * clicks on the row to the view model's onClick action. setViewModel and invalidateAll set bits in
 * dirtyFlags and request a rebind. executeBindings later reads and clears those bits under the
 * same lock and updates only the views the set bits cover. Bit 1 marks a view model change; bit 2
 * marks a full invalidation, which also attaches the click listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.weldaza.fma.feature.book.presentation.viewmodel.BookingViewModel;
import com.weldaza.luckypunch36601.R;

import callback.BindingClickListener;
import util.AccessibilityUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class StaffBinding extends BookingBaseBinding implements BindingClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Index 5 of the mapped view array is reserved for the view with id staff_icon, which is
        // found by that id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.staff_icon, 5);
    }

    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 2.
     */
    private long dirtyFlags = -1;
    @Nullable
    private final View.OnClickListener clickListener;

    public StaffBinding(@Nullable DataBindingComponent iBindingComponent, @NonNull View view) {
        this(iBindingComponent, view, ViewDataBinding.mapBindings(iBindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private StaffBinding(DataBindingComponent iBindingComponent, View view, Object[] objs) {
        // objs[0] is the root ConstraintLayout. Indices 1 to 4 and the ComposeView at 5 are passed
        // in the order the parent constructor expects.
        super(iBindingComponent, view, 0, (android.widget.TextView) objs[4], (android.widget.TextView) objs[1], (androidx.compose.ui.platform.ComposeView) objs[5], (android.widget.TextView) objs[3], (android.widget.TextView) objs[2], (androidx.constraintlayout.widget.ConstraintLayout) objs[0]);
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.titleText.setTag(null);
        this.thirdLabel.setTag(null);
        this.container.setTag(null);
        setRootTag(view);
        // Created once; each click on the container reaches onCallbackClick through it, and the id
        // argument there is not read.
        this.clickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public final void onCallbackClick(int i, View view) {
        // Reading the field once keeps the null check and the call on the same instance. A null
        // view model or a null onClick turns the click into a no-op.
        BookingViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            Function0<Unit> clickAction = viewModel.getOnClick();
            if (clickAction != null) {
                clickAction.invoke();
            }
        }
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Only variable id 15 is routed to setViewModel. Other ids return false so the caller
        // knows they were not handled.
        if (15 != i) {
            return false;
        }
        setViewModel((BookingViewModel) obj);
        return true;
    }

    @Override
    public void setViewModel(@Nullable BookingViewModel bookingViewModel) {
        this.viewModel = bookingViewModel;
        // The lock pairs with the read-and-clear in executeBindings, so a change made during a
        // bind leaves bit 1 set for the next pass.
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 2 alone already drives both blocks of
            // executeBindings.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BookingViewModel bookingViewModel = this.viewModel;
        int colorRes = 0;
        boolean firstLabelVisible = false;
        boolean secondLabelVisible = false;
        boolean thirdLabelVisible = false;
        String title = null;
        int titleColor;
        // Mask 3 covers both bits. For example, flags 1 after setViewModel rebinds the texts and
        // colors but skips the listener, while flags 2 after invalidateAll runs this block and the
        // one below.
        if ((flags & 3) != 0) {
            // With a null view model the defaults stay in place: every label flag false, title
            // null and colorRes 0.
            if (bookingViewModel != null) {
                colorRes = bookingViewModel.getTitleColorRes();
                secondLabelVisible = bookingViewModel.isSecondLabelVisible();
                thirdLabelVisible = bookingViewModel.isThirdLabelVisible();
                title = bookingViewModel.getTitle();
                firstLabelVisible = bookingViewModel.isFirstLabelVisible();
            }
            // The color resource is resolved only when one has been provided
            if (colorRes != 0) {
                titleColor = getRoot().getContext().getColor(colorRes);
            } else {
                // Falling back to the current color means setTextColor below leaves the color as
                // it was when no resource was given.
                titleColor = this.titleText.getCurrentTextColor();
            }
            AccessibilityUtils.applyFlag(this.firstLabel, firstLabelVisible);
            AccessibilityUtils.applyFlag(this.secondLabel, secondLabelVisible);
            TextViewBindingAdapter.setText(this.titleText, title);
            this.titleText.setTextColor(titleColor);
            AccessibilityUtils.applyFlag(this.thirdLabel, thirdLabelVisible);
        }
        if ((flags & 2) != 0) {
            this.container.setOnClickListener(this.clickListener);
        }
    }
}
