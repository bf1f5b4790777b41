/*
 * Keeps a title text and a thumbnails recycler view in step with a view model that exposes both as
 * LiveData. Setters and LiveData change callbacks only set bits in a dirty mask and request a
 * rebind. executeBindings later takes and clears the mask under the lock, rereads only the values
 * whose bits are set, re-registers observers for the current LiveData objects and pushes the
 * values into the views. Bit 2 marks a new view model, and bit 3, set by invalidateAll, marks a
 * full refresh. Both force both paths to run.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WhatsHotBindingImpl extends WhatsHotBinding  {

    /**
     * Both tables are null, so view lookup relies on mapBindings alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public WhatsHotBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: index 0 is the root layout, 1 the title and 2 the thumbnails
        // list, as the private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WhatsHotBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: slot 0 for the thumbnails LiveData and slot 1 for the
        // title LiveData, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared after mapping so they do not stay on the views once the bindings are
        // resolved.
        this.mboundView0.setTag(null);
        this.thumbnails.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass so the views are filled even if no view model is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so any earlier bits are replaced by the full-refresh
                // bit, which on its own selects every path in executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit after invalidateAll, counts as pending
            // until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other variable id is ignored and reported back as false so callers know it was not
        // applied.
        boolean variableSet = true;
        // 15 is the generated id of the view model variable
        if (15 == variableId) {
            setViewModel((com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotViewModel ViewModel) {
        // Storing a new model, including null, marks bit 2; at the next pass both paths reread and
        // re-register against the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of the view model property before the rebind runs.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Unknown slot ids return false, meaning no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelThumbnails((androidx.lifecycle.LiveData<java.util.List<com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel>>) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelThumbnails(androidx.lifecycle.LiveData<java.util.List<com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel>> ViewModelThumbnails, int fieldId) {
        // field id 0 stands for a change of the whole value
        if (fieldId == 0) {
            synchronized(this) {
                    // Only the thumbnails bit is set, so the next pass leaves the title untouched.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        // Same rule as for thumbnails, but it marks only the title bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock so a change that arrives during this pass sets fresh
        // bits and triggers another pass, not a lost update.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel> viewModelThumbnailsGet = null;
        androidx.lifecycle.LiveData<java.util.List<com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel>> viewModelThumbnails = null;
        com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotViewModel viewModel = mViewModel;
        java.lang.String viewModelTitleGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;

        // Mask 0xf covers all four bits; with no bit set, nothing is read or written.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is bits 0, 2 and 3; for example a title-only change (0x2) gives 0x2 & 0xd = 0,
            // so the thumbnails are not reread.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.Thumbnails
                    viewModelThumbnails = viewModel.getThumbnails();
                }
                // Registers an observer on the current thumbnails LiveData in slot 0, or drops it
                // when the model or its LiveData is null.
                updateLiveDataRegistration(0, viewModelThumbnails);


                // A null LiveData leaves the list null, so the recycler helper receives null.
                if (viewModelThumbnails != null) {
                    // read viewModel.Thumbnails.getValue()
                    viewModelThumbnailsGet = viewModelThumbnails.getValue();
                }
            }
                // 0xe is bits 1, 2 and 3; a new view model (0x4) passes both masks, so both title
                // and thumbnails are refreshed.
                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.Title
                            viewModelTitle = viewModel.getTitle();
                        }
                        // Slot 1 tracks the title LiveData in the same way as slot 0 tracks the
                        // thumbnails.
                        updateLiveDataRegistration(1, viewModelTitle);


                        if (viewModelTitle != null) {
                            // read viewModel.Title.getValue()
                            viewModelTitleGet = viewModelTitle.getValue();
                        }
                }
        }
        // The views are updated outside the lock, using the values read above.
        if ((dirtyFlags & 0xdL) != 0) {

            // Items go through the app's recycler helper and may be null when there is no model or
            // no value.
            adapters.RecyclerBindingHelpers.setItems(this.thumbnails, viewModelThumbnailsGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // A null title is passed to the standard text adapter as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
    }
    /**
     * Starts with every bit set, so nothing counts as clean before the constructor's invalidateAll
     * replaces the mask.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.Thumbnails
        flag 1 (0x2L): viewModel.Title
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
