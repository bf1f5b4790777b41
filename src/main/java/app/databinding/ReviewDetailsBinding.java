/*
 * Keeps a review-details screen in step with its view model: on each binding pass it reads the
 * model's LiveData values and writes them into the text, visibility and selected state of its
 * views, and four click listeners call back into the model. mDirtyFlags drives this: onFieldChange
 * sets one bit per observed slot, setViewModel sets 0x4000 and invalidateAll sets 0x8000.
 * executeBindings takes a snapshot of the flags under a lock and clears them. It recomputes only
 * the values whose masks meet that snapshot, writes them to the views, then runs the included
 * header binding's own pass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.binding.ViewAdapters;

import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel;
import com.weldaza.fma.feature.reviews.presentation.ReviewHeaderViewModel;
import com.weldaza.luckypunch36601.R;

@SuppressWarnings("unchecked")
public class ReviewDetailsBinding extends ReviewDetailsBindingBase implements app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 16 is the total number of binding slots; setIncludes(1, ...) places the included header
        // layout inside the view in slot 1 and its binding in slot 15.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, 
            new String[] {"review_header"},
            new int[] {15},
            new int[] {R.layout
                .review_header});
        // With no id map, every slot is filled from view tags or from the include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ReviewDetailsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ReviewDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of observed field slots, matching cases 0 to 13 in onFieldChange.
        super(bindingComponent, root, 14
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (ReviewHeaderBinding) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            );
        // Binding tags are cleared once each view is captured, then setRootTag marks the root with
        // this binding.
        this.actionButton.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.secondVoteImage.setTag(null);
        this.firstVoteImage.setTag(null);
        this.progressBar.setTag(null);
        this.ratingView.setTag(null);
        this.dateView.setTag(null);
        this.descriptionView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.errorLayout.setTag(null);
        // The header is a nested binding, so it is registered as a child instead of being
        // tag-cleared; invalidateAll, hasPendingBindings and setLifecycleOwner all forward to it.
        setContainedBinding(this.header);
        this.helpfulView.setTag(null);
        this.emptyLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new app.generated.callback.OnClickListener(this, 3);
        mCallback4 = new app.generated.callback.OnClickListener(this, 4);
        mCallback1 = new app.generated.callback.OnClickListener(this, 1);
        mCallback2 = new app.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every value mask in executeBindings contains 0x8000, so this recomputes every
                // value and also reattaches the click listeners; the header keeps its own flags
                // and needs its own invalidateAll.
                mDirtyFlags = 0x8000L;
        }
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here too.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 15 is the view model's variable id; any other id changes nothing and returns false.
        if (15 == variableId) {
            setViewModel((com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel) variable);
        }
        else {
            variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel Variable) {
        this.viewModel = Variable;
        synchronized(this) {
            // 0x4000 is also in every value mask, so a new model makes the next pass re-read every
            // LiveData and move each observer to the new instance.
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, and each handler sets bit
        // 1 shifted left by that slot, e.g. slot 10 (rating) sets 0x400.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeIsSubmitting((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeHelpfulCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeIsEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVoteCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeIsSelected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeHeaderModel((ReviewHeaderBinding) object, fieldId);
            case 8 :
                return onChangeSubtitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeIsEmpty((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeRating((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeDate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeHasError((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelTitle, int fieldId) {
        // fieldId 0 means the observed object as a whole changed; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsSubmitting(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSubmitting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHelpfulCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelHelpfulCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVoteCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelVoteCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDescription(androidx.lifecycle.LiveData<java.lang.String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderModel(ReviewHeaderBinding HeaderReviewHeaderBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x80 lies outside the 0xff7f mask in executeBindings, so this bit on its own
                    // recomputes no value.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsEmpty(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRating(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelRating, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDate(androidx.lifecycle.LiveData<java.lang.String> ViewModelDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHasError(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock, so a change that arrives during this pass
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReviewDetailsViewModel viewModel = this.viewModel;
        String titleValue;
        Boolean isSubmittingValue;
        boolean isSubmittingNull;
        Boolean isEnabledValue;
        boolean isEnabledNull;
        Integer voteCountValue;
        boolean hasVotes;
        Boolean isSelectedValue;
        boolean isSelectedNull;
        String descriptionValue;
        String subtitleValue;
        Boolean isEmptyValue;
        boolean isEmptyNull;
        int ratingResId;
        boolean hasRating;
        String dateValue;
        ReviewHeaderViewModel headerModel;
        Boolean hasErrorValue;
        boolean hasErrorNull;
        Boolean isLoadingValue;
        boolean isLoadingNull;

        // 0xff7f covers bits 0 to 15 except 0x80; if none of them is set, every value takes its
        // default.
        if ((dirtyFlags & 0xff7fL) != 0) {
            // Each mask joins one field bit with 0xc000 (model set or full rebind), e.g. title is
            // 0x8000 | 0x4000 | 0x1 = 0xc001.
            if ((dirtyFlags & 0xc001L) != 0) {
                LiveData<String> titleData = viewModel != null ? viewModel.getTitle() : null;
                // Registering with the current LiveData moves the observer to it, and passing null
                // drops the slot's observer.
                updateLiveDataRegistration(0, titleData);
                titleValue = titleData != null ? titleData.getValue() : null;
            } else {
                titleValue = null;
            }
            if ((dirtyFlags & 0xc002L) != 0) {
                LiveData<Boolean> isSubmittingData = viewModel != null ? viewModel.getIsSubmitting() : null;
                updateLiveDataRegistration(1, isSubmittingData);
                isSubmittingValue = isSubmittingData != null ? isSubmittingData.getValue() : null;
                isSubmittingNull = isSubmittingValue == null;
                // Bits above 0xffff are local and record which branch a value took, for later
                // tests in this pass; mDirtyFlags is already cleared, so they never persist.
                dirtyFlags |= isSubmittingNull ? 0x20000L : 0x10000L;
            } else {
                isSubmittingValue = null;
                isSubmittingNull = false;
            }
            if ((dirtyFlags & 0xc008L) != 0) {
                LiveData<Boolean> isEnabledData = viewModel != null ? viewModel.getIsEnabled() : null;
                updateLiveDataRegistration(3, isEnabledData);
                isEnabledValue = isEnabledData != null ? isEnabledData.getValue() : null;
                isEnabledNull = isEnabledValue == null;
                dirtyFlags |= isEnabledNull ? 0x20000000L : 0x10000000L;
            } else {
                isEnabledValue = null;
                isEnabledNull = false;
            }
            // 0xc014 holds both the vote-count bit 0x10 and the helpful-count bit 0x4, so a change
            // in either rebuilds the helpful message.
            if ((dirtyFlags & 0xc014L) != 0) {
                LiveData<Integer> voteCountData = viewModel != null ? viewModel.getVoteCount() : null;
                updateLiveDataRegistration(4, voteCountData);
                voteCountValue = voteCountData != null ? voteCountData.getValue() : null;
                // safeUnbox turns null into 0, so a missing count counts as no votes.
                hasVotes = ViewDataBinding.safeUnbox(voteCountValue) > 0;
                dirtyFlags |= hasVotes ? 0x200000L : 0x100000L;
            } else {
                voteCountValue = null;
                hasVotes = false;
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                MutableLiveData<Boolean> isSelectedData = viewModel != null ? viewModel.getIsSelected() : null;
                updateLiveDataRegistration(5, isSelectedData);
                isSelectedValue = isSelectedData != null ? isSelectedData.getValue() : null;
                isSelectedNull = isSelectedValue == null;
                dirtyFlags |= isSelectedNull ? 0x2000000L : 0x1000000L;
            } else {
                isSelectedValue = null;
                isSelectedNull = false;
            }
            if ((dirtyFlags & 0xc040L) != 0) {
                LiveData<String> descriptionData = viewModel != null ? viewModel.getDescription() : null;
                updateLiveDataRegistration(6, descriptionData);
                descriptionValue = descriptionData != null ? descriptionData.getValue() : null;
            } else {
                descriptionValue = null;
            }
            if ((dirtyFlags & 0xc100L) != 0) {
                LiveData<String> subtitleData = viewModel != null ? viewModel.getSubtitle() : null;
                updateLiveDataRegistration(8, subtitleData);
                subtitleValue = subtitleData != null ? subtitleData.getValue() : null;
            } else {
                subtitleValue = null;
            }
            if ((dirtyFlags & 0xc200L) != 0) {
                LiveData<Boolean> isEmptyData = viewModel != null ? viewModel.getIsEmpty() : null;
                updateLiveDataRegistration(9, isEmptyData);
                isEmptyValue = isEmptyData != null ? isEmptyData.getValue() : null;
                isEmptyNull = isEmptyValue == null;
                dirtyFlags |= isEmptyNull ? 0x800000L : 0x400000L;
            } else {
                isEmptyValue = null;
                isEmptyNull = false;
            }
            if ((dirtyFlags & 0xc400L) != 0) {
                LiveData<Integer> ratingData = viewModel != null ? viewModel.getRating() : null;
                updateLiveDataRegistration(10, ratingData);
                // The rating holds a string resource id; null unboxes to 0, which means no rating,
                // e.g. null gives 0, hasRating false and bit 0x4000000.
                ratingResId = ViewDataBinding.safeUnbox(ratingData != null ? ratingData.getValue() : null);
                hasRating = ratingResId != 0;
                dirtyFlags |= hasRating ? 0x8000000L : 0x4000000L;
            } else {
                ratingResId = 0;
                hasRating = false;
            }
            if ((dirtyFlags & 0xc800L) != 0) {
                LiveData<String> dateData = viewModel != null ? viewModel.getDate() : null;
                updateLiveDataRegistration(11, dateData);
                dateValue = dateData != null ? dateData.getValue() : null;
            } else {
                dateValue = null;
            }
            // The header model is read without an observer, so it refreshes only when the model is
            // set or on a full rebind.
            headerModel = (dirtyFlags & 0xc000L) != 0 && viewModel != null ? viewModel.getHeaderModel() : null;
            // 0xd000 is the error bit 0x1000 plus 0xc000.
            if ((dirtyFlags & 0xd000L) != 0) {
                LiveData<Boolean> hasErrorData = viewModel != null ? viewModel.getHasError() : null;
                updateLiveDataRegistration(12, hasErrorData);
                hasErrorValue = hasErrorData != null ? hasErrorData.getValue() : null;
                hasErrorNull = hasErrorValue == null;
                dirtyFlags |= hasErrorNull ? 0x80000000L : 0x40000000L;
            } else {
                hasErrorValue = null;
                hasErrorNull = false;
            }
            // 0xe000 is the loading bit 0x2000 plus 0xc000.
            if ((dirtyFlags & 0xe000L) != 0) {
                LiveData<Boolean> isLoadingData = viewModel != null ? viewModel.getIsLoading() : null;
                updateLiveDataRegistration(13, isLoadingData);
                isLoadingValue = isLoadingData != null ? isLoadingData.getValue() : null;
                isLoadingNull = isLoadingValue == null;
                dirtyFlags |= isLoadingNull ? 0x80000L : 0x40000L;
            } else {
                isLoadingValue = null;
                isLoadingNull = false;
            }
        } else {
            // These defaults are never written to views, because each write below checks the same
            // mask that gated its value.
            isLoadingValue = null;
            dateValue = null;
            descriptionValue = null;
            subtitleValue = null;
            titleValue = null;
            isEnabledValue = null;
            headerModel = null;
            isSubmittingValue = null;
            voteCountValue = null;
            isSelectedValue = null;
            isEmptyValue = null;
            hasErrorValue = null;
            ratingResId = 0;
            isSubmittingNull = false;
            isEnabledNull = false;
            hasVotes = false;
            isSelectedNull = false;
            isEmptyNull = false;
            isLoadingNull = false;
            hasRating = false;
            hasErrorNull = false;
        }
        long isSubmittingFlags = dirtyFlags & 0xc002L;
        // A null Boolean becomes false, so booleanValue is called only on a value that is present.
        boolean isSubmitting = isSubmittingFlags != 0 && !isSubmittingNull ? isSubmittingValue.booleanValue() : false;
        String ratingString;
        // A resource lookup happens only for a nonzero id, since getString with id 0 finds no
        // resource and throws.
        if ((dirtyFlags & 0x8000000L) != 0) {
            ratingString = getRoot().getContext().getString(ratingResId);
        } else {
            ratingString = null;
        }
        long isLoadingFlags = dirtyFlags & 0xe000L;
        boolean isLoading;
        boolean isNotLoading;
        // A null loading value counts as not loading, giving isLoading false and isNotLoading
        // true.
        if (isLoadingFlags != 0) {
            if (isLoadingNull) {
                isLoading = false;
            } else {
                isLoading = isLoadingValue;
            }
            isNotLoading = !isLoading;
        } else {
            isLoading = false;
            isNotLoading = false;
        }
        String helpfulMessage;
        // 0x200000 is set only when this pass saw more than zero votes, and only then is the
        // helpful count observed; e.g. 3 votes and helpful 2 picks the plural form for 3 with
        // arguments 2 and 3.
        if ((dirtyFlags & 0x200000L) != 0) {
            LiveData<Integer> helpfulCountData = viewModel != null ? viewModel.getHelpfulCount() : null;
            updateLiveDataRegistration(2, helpfulCountData);
            Integer helpfulCountValue = helpfulCountData != null ? helpfulCountData.getValue() : null;
            helpfulMessage = helpfulView.getResources()
                    .getQuantityString(R.plurals.people_found_review_helpful_message, voteCountValue.intValue(),
                    helpfulCountValue, voteCountValue);
        } else {
            helpfulMessage = null;
        }
        long isEmptyFlags = dirtyFlags & 0xc200L;
        boolean isEmpty = isEmptyFlags != 0 && !isEmptyNull ? isEmptyValue.booleanValue() : false;
        long isSelectedFlags = dirtyFlags & 0xc020L;
        boolean isSelected = isSelectedFlags != 0 && !isSelectedNull ? isSelectedValue.booleanValue() : false;
        long isEnabledFlags = dirtyFlags & 0xc008L;
        boolean isEnabled = isEnabledFlags != 0 && !isEnabledNull ? isEnabledValue.booleanValue() : false;
        long hasErrorFlags = dirtyFlags & 0xd000L;
        boolean hasError = hasErrorFlags != 0 && !hasErrorNull ? hasErrorValue.booleanValue() : false;
        long voteCountFlags = dirtyFlags & 0xc014L;
        if (voteCountFlags != 0) {
            // With zero or null votes, the fixed no-votes string replaces the plural message.
            if (!hasVotes) {
                helpfulMessage = helpfulView.getResources().getString(R.string.people_found_review_helpful_no_votes);
            }
        } else {
            helpfulMessage = null;
        }
        long ratingFlags = dirtyFlags & 0xc400L;
        // Three results: null when the rating is not dirty (no write follows), "" for id 0,
        // otherwise the resolved string.
        String ratingText = ratingFlags != 0 ? (hasRating ? ratingString : "") : null;
        // Listeners are attached only on a full rebind; setViewModel does not need them again,
        // because onCallbackClick reads the current model at click time.
        if ((dirtyFlags & 0x8000L) != 0) {
            actionButton.setOnClickListener(mCallback4);
            mboundView9.setOnClickListener(mCallback3);
            secondVoteImage.setOnClickListener(mCallback2);
            firstVoteImage.setOnClickListener(mCallback1);
        }
        // actionButton and mboundView9 receive opposite values, so one of them shows while the
        // other hides.
        if (isLoadingFlags != 0) {
            ViewAdapters.setVisible(actionButton, isLoading);
            ViewAdapters.setVisible(mboundView9, isNotLoading);
        }
        if (isEnabledFlags != 0) {
            ViewAdapters.setSelected(secondVoteImage, isEnabled);
        }
        if (isSubmittingFlags != 0) {
            ViewAdapters.setSelected(firstVoteImage, isSubmitting);
        }
        if (isSelectedFlags != 0) {
            ViewAdapters.setVisible(progressBar, isSelected);
        }
        if (ratingFlags != 0) {
            TextViewBindingAdapter.setText(ratingView, ratingText);
        }
        if ((dirtyFlags & 0xc800L) != 0) {
            TextViewBindingAdapter.setText(dateView, dateValue);
        }
        if ((dirtyFlags & 0xc040L) != 0) {
            TextViewBindingAdapter.setText(descriptionView, descriptionValue);
        }
        if ((dirtyFlags & 0xc001L) != 0) {
            TextViewBindingAdapter.setText(titleView, titleValue);
        }
        if ((dirtyFlags & 0xc100L) != 0) {
            TextViewBindingAdapter.setText(subtitleView, subtitleValue);
        }
        if (hasErrorFlags != 0) {
            ViewAdapters.setVisible(errorLayout, hasError);
        }
        if ((dirtyFlags & 0xc000L) != 0) {
            // After the header gets its model, executeBindingsOn at the end runs the header's
            // pending pass inside this one.
            header.setViewModel(headerModel);
        }
        if (voteCountFlags != 0) {
            TextViewBindingAdapter.setText(helpfulView, helpfulMessage);
        }
        if (isEmptyFlags != 0) {
            ViewAdapters.setVisible(emptyLayout, isEmpty);
        }
        ViewDataBinding.executeBindingsOn(header);
    }
    // callback impls
    @Override
    public final void onCallbackClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read at click time, so clicks follow the latest setViewModel, and a null
        // model turns every click into a no-op.
        com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel viewModel = this.viewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.onFirstVoteClick();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.onSecondVoteClick();
                }
                break;
            case 3:
                if (viewModel != null) {
                    viewModel.onTextClick();
                }
                break;
            case 4:
                if (viewModel != null) {
                    viewModel.onButtonClick();
                }
                break;
        }
    }
    // dirty flag: bits 0-13 observed fields, 0x4000 view model, 0x8000 full rebind, higher bits derived values
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
