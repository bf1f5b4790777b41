/*
 * Binds a ReviewHeaderViewModel to a review row: a title built from the author name, a star
 * rating, an avatar, a detail text and an optional visit-with line. Setting the view model, or a
 * change in any of its six observed LiveData values, sets bits in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits, then refreshes only the views whose
 * mask overlaps them. LiveData slots 0 to 5 are registered again on each pass, so a new view
 * model's streams replace the old observers. The constructor maps the views, clears their tags and
 * schedules the first full bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.weldaza.fma.feature.reviews.presentation.ReviewHeaderViewModel;
import com.weldaza.fma.imaging.AvatarImageLoader;
import com.weldaza.luckypunch36601.R;

/**
 * Concrete binding behind the ReviewHeaderBinding fields; all state that decides what to refresh
 * lives in mDirtyFlags and is read and written under the instance lock.
 */
public class RatingRowBindingImpl extends ReviewHeaderBinding  {

    /**
     * Null because this layout has no included sub-layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding expression; mapBindings places them in fixed slots of
     * the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 6 and 7 reach the superclass as its third and fifth view arguments.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rating_row_review_text, 6);
        sViewsWithIds.put(R.id.rating_row_visit_date, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Creates a new data-binding instance.
     *
     * @param bindingComponent bindings component
     * @param root root view tree being bound
     */
    public RatingRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the bindings array size: slots 0 to 5 hold tagged views, and slots 6 and 7 hold the
        // two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private RatingRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the local field count, matching LiveData registration slots 0 to 5 used in
        // executeBindings and onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[3]
            , (android.widget.RatingBar) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Data binding finds bound views through their tags, so each tag is cleared once the view
        // is captured.
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.ratingBar.setTag(null);
        this.reviewerAvatar.setTag(null);
        this.helpfulCount.setTag(null);
        this.replyCount.setTag(null);
        // Associates this binding with the root view.
        setRootTag(root);
        // Sets the invalidate-all bit, so the first pass refreshes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x80 is in every view mask, so any pending bits
                // add nothing.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // No included bindings exist, so only this object's own flags can be pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 15 is the variable id of viewModel; any other id leaves state unchanged and returns
        // false.
        if (15 == variableId) {
            setViewModel((com.weldaza.fma.feature.reviews.presentation.ReviewHeaderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.weldaza.fma.feature.reviews.presentation.ReviewHeaderViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 6 is in every mask, so a new view model refreshes all views and re-registers all
            // six LiveData slots.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 profile image URL, 1
        // profile name, 2 author name, 3 visit-with name, 4 detail text, 5 rating. Each handler
        // sets bit 1 shifted by that slot.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeAuthor((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeDate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeBody((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVisitDate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeRating((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(androidx.lifecycle.LiveData<java.lang.String> viewModelProfileImageUrl, int fieldId) {
        // Only fieldId 0 marks the binding dirty; other ids return false and trigger no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAuthor(androidx.lifecycle.LiveData<java.lang.String> viewModelProfileName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDate(androidx.lifecycle.LiveData<java.lang.String> viewModelAuthorName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBody(androidx.lifecycle.LiveData<java.lang.String> viewModelVisitWithName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisitDate(androidx.lifecycle.LiveData<java.lang.String> viewModelDetailText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRating(androidx.lifecycle.LiveData<java.lang.Integer> viewModelRating, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so a change that arrives during this pass sets fresh
        // bits and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReviewHeaderViewModel viewModel = this.viewModel;
        LiveData<java.lang.String> viewModelProfileImageUrl = null;
        LiveData<java.lang.String> viewModelProfileName = null;
        LiveData<java.lang.String> viewModelAuthorName = null;
        LiveData<java.lang.String> viewModelVisitWithName = null;
        LiveData<java.lang.String> viewModelDetailText = null;
        LiveData<java.lang.Integer> viewModelRating = null;
        java.lang.String viewModelProfileImageUrlValue = null;
        java.lang.String viewModelProfileNameValue = null;
        java.lang.String viewModelAuthorNameValue = null;
        java.lang.String titleRatingByText = null;
        java.lang.String viewModelVisitWithNameValue = null;
        boolean viewModelVisitWithNameValueNotNull = false;
        java.lang.String replyCountVisitWithText = null;
        java.lang.String replyCountText = null;
        java.lang.String viewModelDetailTextValue = null;
        java.lang.Integer viewModelRatingValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelRatingValue = 0;

        // 0xff covers bits 0 to 7; with none of them set, no value is read and no view is touched.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc3 is invalidate-all, view model, profile image URL and profile name. For example,
            // when only the rating changes the flags are 0x20: 0x20 & 0xc3 is 0 and the avatar is
            // skipped, while 0x20 & 0xe0 is non-zero and only the rating bar updates.
            if ((dirtyFlags & 0xc3L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getProfileImageUrl()
                        viewModelProfileImageUrl = viewModel.getProfileImageUrl();
                        // read viewModel.getProfileName()
                        viewModelProfileName = viewModel.getProfileName();
                    }

                    // With a null view model a null LiveData is passed, which removes the previous
                    // observer from that slot.
                    updateLiveDataRegistration(0, viewModelProfileImageUrl);
                    updateLiveDataRegistration(1, viewModelProfileName);


                    if (viewModelProfileImageUrl != null) {
                        // read viewModel.getProfileImageUrl().getValue()
                        viewModelProfileImageUrlValue = viewModelProfileImageUrl.getValue();
                    }
                    if (viewModelProfileName != null) {
                        // read viewModel.getProfileName().getValue()
                        viewModelProfileNameValue = viewModelProfileName.getValue();
                    }
            }
            // 0xc4 adds the author-name bit to the always-included bits 0x80 and 0x40.
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getAuthorName()
                        viewModelAuthorName = viewModel.getAuthorName();
                    }

                    updateLiveDataRegistration(2, viewModelAuthorName);


                    if (viewModelAuthorName != null) {
                        // read viewModel.getAuthorName().getValue()
                        viewModelAuthorNameValue = viewModelAuthorName.getValue();
                    }


                    // read @string/rating_by(viewModel.getAuthorName().getValue())
                    titleRatingByText = title.getResources().getString(R.string.rating_by, viewModelAuthorNameValue);
            }
            // 0xc8 covers the visit-with name; its value decides between flag 9 (value present)
            // and flag 8 (null).
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getVisitWithName()
                        viewModelVisitWithName = viewModel.getVisitWithName();
                    }

                    updateLiveDataRegistration(3, viewModelVisitWithName);


                    if (viewModelVisitWithName != null) {
                        // read viewModel.getVisitWithName().getValue()
                        viewModelVisitWithNameValue = viewModelVisitWithName.getValue();
                    }


                    // read viewModel.getVisitWithName().getValue() != null
                    viewModelVisitWithNameValueNotNull = (viewModelVisitWithNameValue) != (null);
                if((dirtyFlags & 0xc8L) != 0) {
                    if(viewModelVisitWithNameValueNotNull) {
                            // Flag 9 marks that the formatted visit-with string is needed below.
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            // 0xd0 covers the detail text shown in helpfulCount.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getDetailText()
                        viewModelDetailText = viewModel.getDetailText();
                    }

                    updateLiveDataRegistration(4, viewModelDetailText);


                    if (viewModelDetailText != null) {
                        // read viewModel.getDetailText().getValue()
                        viewModelDetailTextValue = viewModelDetailText.getValue();
                    }
            }
            // 0xe0 covers the rating.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getRating()
                        viewModelRating = viewModel.getRating();
                    }

                    updateLiveDataRegistration(5, viewModelRating);


                    // When the view model or its rating is null, the value stays null, and
                    // safeUnbox turns it into 0.
                    if (viewModelRating != null) {
                        // read viewModel.getRating().getValue()
                        viewModelRatingValue = viewModelRating.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getRating().getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelRatingValue = ViewDataBinding.safeUnbox(viewModelRatingValue);
            }
        }
        // The string is formatted only when the name is non-null, so visit_with never receives a
        // null name from this path.
        if ((dirtyFlags & 0x200L) != 0) {

                // read @string/visit_with(viewModel.getVisitWithName().getValue())
                replyCountVisitWithText = replyCount.getResources().getString(R.string.visit_with, viewModelVisitWithNameValue);
        }

        // A null visit-with name yields an empty replyCount text rather than a formatted string.
        if ((dirtyFlags & 0xc8L) != 0) {

                // read viewModel.getVisitWithName().getValue() != null ? @string/visit_with(...) : ""
                replyCountText = ((viewModelVisitWithNameValueNotNull) ? (replyCountVisitWithText) : (""));
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // Views are written only after every value has been computed, each guarded by the same
            // mask used to compute its value.
            TextViewBindingAdapter.setText(this.title, titleRatingByText);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            this.ratingBar.setRating(androidxDatabindingViewDataBindingSafeUnboxViewModelRatingValue);
        }
        if ((dirtyFlags & 0xc3L) != 0) {

            // The URL and name can both be null here when the view model or its LiveData is
            // absent.
            AvatarImageLoader.loadAvatar(this.reviewerAvatar, viewModelProfileImageUrlValue, viewModelProfileNameValue, "profileInitials", null, null);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            TextViewBindingAdapter.setText(this.helpfulCount, viewModelDetailTextValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Shares mask 0xc8 with the computation of replyCountText, so it never writes a value
            // left unset by this pass.
            TextViewBindingAdapter.setText(this.replyCount, replyCountText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getProfileImageUrl()
        flag 1 (0x2L): viewModel.getProfileName()
        flag 2 (0x4L): viewModel.getAuthorName()
        flag 3 (0x8L): viewModel.getVisitWithName()
        flag 4 (0x10L): viewModel.getDetailText()
        flag 5 (0x20L): viewModel.getRating()
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.getVisitWithName().getValue() == null
        flag 9 (0x200L): viewModel.getVisitWithName().getValue() != null
    flag mapping end*/
}
