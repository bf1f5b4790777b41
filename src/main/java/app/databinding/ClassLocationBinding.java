/*
 * Binds the location-name text of a ClassLocationViewModel to the locationName TextView, inside a
 * ConstraintLayout root. The constructor maps three views from the root, clears their tags and
 * calls invalidateAll, so a first rebind is scheduled. setViewModel and the LiveData change
 * callback set bits in mDirtyFlags and request a rebind. executeBindings takes and clears those
 * bits, registers the LiveData observer again in slot 0, and pushes its current value into the
 * TextView. Every read and write of mDirtyFlags happens under synchronized(this).
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weldaza.luckypunch36601.R;

public class ClassLocationBinding extends ClassLocationBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // location_header has an id but no binding expression, so it is placed by id into slot 2
        // of the bindings array, the slot passed first to the base constructor.
        sViewsWithIds.put(R.id.location_header, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ClassLocationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a three-slot array: slot 0 is the root
        // ConstraintLayout, and slots 1 and 2 hold the TextViews handed to the base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ClassLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, which matches the single LiveData slot 0
        // used by updateLiveDataRegistration.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing the tags removes the layout tags that mapBindings used to find these views.
        this.locationName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This sets flag 2, so the first executeBindings pass updates the text even when no view
        // model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough, because executeBindings tests the mask 0x7 and any
                // one of the three bits forces a full refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true while a change has been recorded that executeBindings has not yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 15 is accepted. Any other id returns false, which tells the caller the
        // variable does not belong to this layout. A wrong object type throws ClassCastException
        // at the cast.
        if (15 == variableId) {
            setViewModel((com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 1 marks the view model as changed. notifyPropertyChanged(15) informs observers
            // of this binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the LiveData registered in executeBindings. Any other field id
            // returns false, so no rebind follows.
            case 0 :
                return onLiveDataChanged((androidx.lifecycle.LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onLiveDataChanged(androidx.lifecycle.LiveData<String> state, int fieldId) {
        switch (fieldId) {
            // Setting flag 0 and returning true makes the base class schedule a rebind for the new
            // LiveData value.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets fresh bits and triggers another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<String> viewModelLocationName = null;
        java.lang.String dCharSequence = null;
        com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.getLocationName()
                    viewModelLocationName = viewModel.getLocationName();
                }
                // This runs even with null. When the view model or its LiveData is gone, the old
                // observer in slot 0 is dropped; otherwise the new LiveData replaces it.
                updateLiveDataRegistration(0, viewModelLocationName);


                // With no view model or no LiveData, dCharSequence stays null and the TextView
                // receives null text.
                if (viewModelLocationName != null) {
                    // read viewModel.getLocationName().getValue()
                    dCharSequence = viewModelLocationName.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationName, dCharSequence);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelLocationName
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
