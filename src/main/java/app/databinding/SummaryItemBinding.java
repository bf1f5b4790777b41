/*
 * Concrete binding for the summary row; it maps four views and binds no expressions. It locates
 * the icon, value and label by id and treats the root as the container. It keeps a dirty flag so
 * the rebind cycle of ViewDataBinding sees pending work until executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weldaza.luckypunch36601.R;

public class SummaryItemBinding extends SummaryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These indices must match the casts in the private constructor: 1 is the icon, 2 the
        // value and 3 the label, with 0 left for the root.
        sViewsWithIds.put(R.id.summaryIcon, 1);
        sViewsWithIds.put(R.id.summaryValue, 2);
        sViewsWithIds.put(R.id.summaryLabel, 3);
    }

    private long dirtyFlags = -1;

    public SummaryItemBinding(@Nullable DataBindingComponent iBindingComponent, @NonNull View view) {
        this(iBindingComponent, view, ViewDataBinding.mapBindings(iBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private SummaryItemBinding(DataBindingComponent iBindingComponent, View view, Object[] objs) {
        // Arguments follow SummaryBinding's order (icon, container, label, value), hence objs[3]
        // before objs[2].
        super(iBindingComponent, view, 0, (android.widget.ImageView) objs[1], (androidx.constraintlayout.widget.ConstraintLayout) objs[0], (android.widget.TextView) objs[3], (android.widget.TextView) objs[2]);
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there are no variables or fields to track separately.
            this.dirtyFlags = 1;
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
        synchronized (this) {
            // With nothing to bind, executing only clears the flag, after which hasPendingBindings
            // returns false.
            this.dirtyFlags = 0;
        }
    }
}
