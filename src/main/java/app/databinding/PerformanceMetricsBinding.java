/*
 * Wires a layout of five views, each found by its id, into the base class fields; it has no
 * variables and observes nothing. The constructor maps the view tree into a six-slot array and
 * hands slots 1 to 5 to the base class. It keeps slot 0 as the root ConstraintLayout. Each binding
 * pass only clears the dirty flag, so no view is ever written here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PerformanceMetricsBinding extends PerformanceMetricsBindingBase {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The value stored for each id is its slot in the array that mapBindings fills; slot 0 is
        // kept for the root, so these run 1 to 5 and match the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.bpmHeader, 1);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.timeInZones, 2);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.bpmLabel, 3);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.lineChart, 4);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.durationLabel, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PerformanceMetricsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the root plus the five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PerformanceMetricsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the number of observed field slots, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.weldaza.fma.feature.performancemetrics.presentation.VerticalTextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (com.weldaza.fma.feature.performancemetrics.presentation.CustomLineChart) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 requests a full pass; executeBindings clears it, and until then
                // hasPendingBindings reports true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, so hasPendingBindings turns false again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
