/*
 * Binds the home screen layout to a UserViewModel and a HomeViewModel. It turns their LiveData
 * into texts, drawables, click handlers and view flags, and hands a section list to a
 * RecyclerView. Setters and LiveData change callbacks only set bits in one shared dirty-flag word
 * and request a rebind. executeBindings then copies and clears that word under the object lock,
 * reads only the LiveData whose bits are set, adds derived bits for dependent values, and writes
 * only the views those bits touch. One included shimmer layout shares lifecycle owner,
 * invalidation and pending state with this binding.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import util.AccessibilityUtils;
import bindingadapters.ImageBindingHelpers;
import adapters.RecyclerBindingHelpers;
import callback.BindingClickListener;
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel;

import java.util.List;

/**
 * Serves as its own click handler: each BindingClickListener made in the constructor carries a
 * source id, and onCallbackClick receives that id back.
 */
public class HomeFragmentBindingImpl extends HomeFragmentBinding implements BindingClickListener.ClickHandler {

    /**
     * Include table: slot 1 of the binding array, the inner ConstraintLayout, holds one included
     * shimmer layout whose binding is stored in slot 12.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that are looked up by resource id, not by tag, to slots 13 through 20 of the
     * binding array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array size 21 is the highest slot used, 20, plus one, and equals the count passed to
        // mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(1, 
            new String[] {"view_fragment_home_shimmer"},
            new int[] {12},
            new int[] {com.weldaza.luckypunch36601.R.layout.view_fragment_home_shimmer});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.swipe_container, 13);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.scroll_view, 14);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.start_guide, 15);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.end_guide, 16);
        // Unlike the other entries, this id is taken from the ConstraintLayout library's R class,
        // not the app's.
        sViewsWithIds.put(androidx.constraintlayout.widget.R.id.spacer, 17);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.sign_in_button, 18);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.upcoming_header, 19);
        sViewsWithIds.put(com.weldaza.luckypunch36601.R.id.snackbar_anchor, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * The slot-10 TextView, which receives sectionsVisible only in the single-user, no-header
     * case.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback5;
    /**
     * Source id 4, attached to secondButton; a click calls HomeViewModel.onRestaurantsClick.
     */
    @Nullable
    private final View.OnClickListener mCallback8;
    /**
     * Source id 3, attached to firstButton; a click calls HomeViewModel.onHelpClick.
     */
    @Nullable
    private final View.OnClickListener mCallback7;
    /**
     * Source id 2, passed to the greeting text's click adapter together with switchVisible; a
     * click calls UserViewModel.onSwitchUserClick.
     */
    @Nullable
    private final View.OnClickListener mCallback6;

    /**
     * mapBindings walks the inflated root and fills a 21-slot array, using tags, the include table
     * and the id map; the private constructor then unpacks that array.
     */
    public HomeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 13 is the number of local observable field ids, 0 through 12, and matches the cases
        // handled in onFieldChange.
        super(bindingComponent, root, 13
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (android.widget.Button) bindings[8]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[14]
            , (ViewFragmentHomeShimmerBinding) bindings[12]
            , (androidx.compose.ui.platform.ComposeView) bindings[18]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[3]
            );
        // Each view captured by tag has its tag cleared once it is stored; views found only by id
        // are left as they are.
        this.headerLayout.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.floatingButton.setTag(null);
        this.constraintRoot.setTag(null);
        this.closeButton.setTag(null);
        this.welcomeText.setTag(null);
        this.sectionsGroup.setTag(null);
        // The inner ConstraintLayout and the slot-10 TextView have no field in the base class, so
        // they are kept here.
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.sectionsRecyclerView.setTag(null);
        // Makes the shimmer binding a child of this one, so its rebind requests go through this
        // binding.
        setContainedBinding(this.shimmerInclude);
        this.greetingText.setTag(null);
        // Stores this binding in the root view's tag, so it can be found again from the root.
        setRootTag(root);
        // listeners
        mCallback5 = new BindingClickListener(this, 1);
        // Source id 1 goes to mCallback5, attached to closeButton, which calls
        // HomeViewModel.onSearchClick. These listeners never change after construction.
        mCallback8 = new BindingClickListener(this, 4);
        mCallback7 = new BindingClickListener(this, 3);
        mCallback6 = new BindingClickListener(this, 2);
        // Must run last, after every field is set. It replaces the initial all-ones flag word with
        // the full-rebind bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8000 means "everything". Every first-level mask in executeBindings
                // includes it, so a full pass re-reads every source and recomputes every derived
                // bit. Setting the word outright, not OR-ing into it, is enough because this bit
                // covers all pending bits.
                mDirtyFlags = 0x8000L;
        }
        // The include is re-executed at the end of each pass, so it is invalidated along with this
        // binding.
        shimmerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The include keeps its own dirty state, so a rebind pending there also counts as pending
        // here.
        if (shimmerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 14 and 15 are the same ids the two setters pass to notifyPropertyChanged. Any other
        // id returns false, which tells the caller the variable was not accepted. A value of the
        // wrong type fails at the cast.
        if (14 == variableId) {
            setUserViewModel((UserViewModel) variable);
        } else {
            if (15 != variableId) {
                return false;
            }
            setHomeViewModel((HomeViewModel) variable);
        }
        return true;
    }

    @Override
    public void setUserViewModel(@Nullable UserViewModel userViewModel) {
        this.mUserViewModel = userViewModel;
        synchronized(this) {
            // Bit 0x2000 is in mask 0xa080, which covers switch visibility, and in 0xe601 and
            // 0xe401, which cover the multi-user step. For example, a new user view model on a
            // multi-user account sets 0x800000 in that step, and only then is the selected user
            // re-read.
            mDirtyFlags |= 0x2000L;
        }
        // Notifies anything observing this binding's own properties under id 14.
        notifyPropertyChanged(14);
        // Only schedules executeBindings. The views are not written inside the setter.
        super.requestRebind();
    }

    @Override
    public void setHomeViewModel(@Nullable HomeViewModel homeViewModel) {
        this.mHomeViewModel = homeViewModel;
        synchronized(this) {
            // Bit 0x4000 is in the mask of every HomeViewModel LiveData, so swapping the view
            // model re-reads and re-registers all of them.
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /**
     * Each onChange method maps a value change (fieldId 0) of one observed object to the bit 1
     * shifted left by its local field id; here id 0 gives 0x1. Returning true tells the caller a
     * rebind is needed, and any other fieldId is ignored.
     */
    private boolean onChangeUserViewModelSelectedUser(LiveData<FamilyAccountUser> userViewModelSelectedUser, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is tested by no mask in executeBindings. It only makes a pass pending, and the
     * include then refreshes through executeBindingsOn at the end of that pass.
     */
    private boolean onChangeShimmerInclude(ViewFragmentHomeShimmerBinding shimmerInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 2 observes the header flag for mask 0xc444, which produces noHeaderFlag and the
     * chain of section-visibility values.
     */
    private boolean onChangeHomeViewModelHasHeaderFlag(MutableLiveData<Boolean> homeViewModelHasHeaderFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 only drives the value that ImageBindingHelpers.setColor receives for greetingText.
     */
    private boolean onChangeHomeViewModelSectionItemCount(MutableLiveData<Integer> homeViewModelSectionItemCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 4 observes the same getHasHeaderFlag LiveData as id 2, under its own bit. It feeds
     * noHeaderFlag1, the header layout flag and the shimmer root flag.
     */
    private boolean onChangeHomeViewModelHasHeaderFlag1(MutableLiveData<Boolean> homeViewModelHasHeaderFlag1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 only drives RecyclerBindingHelpers.setItems on the sections list.
     */
    private boolean onChangeHomeViewModelHomeSections(MutableLiveData<List<ViewModel>> homeViewModelHomeSections, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is part of mask 0xc444, so a change in sections visibility reruns the whole header
     * and visibility chain.
     */
    private boolean onChangeHomeViewModelSectionsVisible(LiveData<Boolean> homeViewModelSectionsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives the greeting text's drawable, role text and click enablement.
     */
    private boolean onChangeUserViewModelIsUserSelectSwitchVisibleLiveData(LiveData<Boolean> userViewModelIsUserSelectSwitchVisibleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 only drives the flag applied to the floating button.
     */
    private boolean onChangeHomeViewModelIsUserSelectSwitchEnabled(LiveData<Boolean> homeViewModelIsUserSelectSwitchEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 is in masks 0xe601 and 0xc600, the ones that decide the welcome text.
     */
    private boolean onChangeHomeViewModelWelcomeUserName(MutableLiveData<String> homeViewModelWelcomeUserName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 is in most masks, because single-user versus multi-user decides which texts and
     * flags are shown.
     */
    private boolean onChangeHomeViewModelIsMultiUserVal(MutableLiveData<Boolean> homeViewModelIsMultiUserVal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 only drives the value that setColor receives for welcomeText.
     */
    private boolean onChangeHomeViewModelHasNavigationBadge(MutableLiveData<Integer> homeViewModelHasNavigationBadge, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 only drives the flag applied to closeButton.
     */
    private boolean onChangeHomeViewModelShowShimmer(LiveData<Boolean> homeViewModelShowShimmer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot given to updateLiveDataRegistration. The unchecked casts
        // hold because each slot is only ever registered with the matching type. An unknown id
        // returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeUserViewModelSelectedUser((LiveData<FamilyAccountUser>) object, fieldId);
            case 1 :
                return onChangeShimmerInclude((ViewFragmentHomeShimmerBinding) object, fieldId);
            case 2 :
                return onChangeHomeViewModelHasHeaderFlag((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeHomeViewModelSectionItemCount((MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeHomeViewModelHasHeaderFlag1((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeHomeViewModelHomeSections((MutableLiveData<List<ViewModel>>) object, fieldId);
            case 6 :
                return onChangeHomeViewModelSectionsVisible((LiveData<Boolean>) object, fieldId);
            case 7 :
                return onChangeUserViewModelIsUserSelectSwitchVisibleLiveData((LiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeHomeViewModelIsUserSelectSwitchEnabled((LiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeHomeViewModelWelcomeUserName((MutableLiveData<String>) object, fieldId);
            case 10 :
                return onChangeHomeViewModelIsMultiUserVal((MutableLiveData<Boolean>) object, fieldId);
            case 11 :
                return onChangeHomeViewModelHasNavigationBadge((MutableLiveData<Integer>) object, fieldId);
            case 12 :
                return onChangeHomeViewModelShowShimmer((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner to the include, so its LiveData observers follow the
        // same lifecycle as this binding's.
        this.shimmerInclude.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Runs in dependency order: source LiveData values first, then derived booleans that set extra
     * high bits, then strings, and finally view writes guarded by the same masks. The ordering
     * matters because later steps test bits that earlier steps OR into the local dirtyFlags.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The word is copied and cleared under the lock, so a change that arrives during the pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view models are read into locals once, so a setter called mid-pass takes effect on
        // the next pass.
        UserViewModel userViewModel = mUserViewModel;
        HomeViewModel homeViewModel = mHomeViewModel;
        // 0xa080 is the full rebind (0x8000), the user view model (0x2000) and switch visibility
        // (0x80).
        long switchVisibleDirtyFlags = dirtyFlags & 0xa080L;
        String switchUserRoleDescription;
        boolean switchVisible;
        Boolean switchVisibleValue;
        String switchUserActionLabel;
        Drawable expandDrawable;
        if (switchVisibleDirtyFlags != 0L) {
            LiveData<Boolean> switchVisibleLiveData;
            if (userViewModel != null) {
                // read UserViewModel.isUserSelectSwitchVisibleLiveData
                switchVisibleLiveData = userViewModel.getHasRelatedUsers();
            } else {
                switchVisibleLiveData = null;
            }
            // Registers the LiveData just read under local id 7, so its next value change arrives
            // in onFieldChange as id 7 and sets 0x80.
            updateLiveDataRegistration(7, switchVisibleLiveData);
            if (switchVisibleLiveData != null) {
                switchVisibleValue = switchVisibleLiveData.getValue();
            } else {
                switchVisibleValue = null;
            }
            // safeUnbox turns a null Boolean into false, so a missing view model or an unset value
            // hides the switch.
            switchVisible = ViewDataBinding.safeUnbox(switchVisibleValue);
            if (switchVisibleDirtyFlags != 0L) {
                // ORs in one of two groups of high bits, depending on which way switchVisible came
                // out.
                dirtyFlags |= switchVisible ? 34393423872L : 17196711936L;
            }
            // When the switch is hidden, the drawable, action label and role description all stay
            // null. For example, switchVisible false ends up as setDrawable(greetingText, null).
            if (switchVisible) {
                expandDrawable = AppCompatResources.getDrawable(this.greetingText.getContext(),
                        com.weldaza.luckypunch36601.R.drawable.ic_expand_more);
            } else {
                expandDrawable = null;
            }
            if (switchVisible) {
                switchUserActionLabel = this.greetingText.getResources()
                        .getString(com.weldaza.luckypunch36601.R.string.action_label_switch_user);
            } else {
                switchUserActionLabel = null;
            }
            if (switchVisible) {
                switchUserRoleDescription = this.greetingText.getResources()
                        .getString(com.weldaza.luckypunch36601.R.string.role_description_dropdown_button);
            } else {
                switchUserRoleDescription = null;
            }
        } else {
            expandDrawable = null;
            switchUserRoleDescription = null;
            switchVisibleValue = null;
            switchVisible = false;
            switchUserActionLabel = null;
        }
        boolean multiUser;
        boolean noHeaderFlag1;
        Boolean multiUserValue;
        Integer sectionItemCount;
        Boolean switchEnabledValue;
        boolean noHeaderFlag;
        Integer navigationBadge;
        Boolean showShimmerValue;
        List homeSections;
        Boolean headerFlagValue;
        LiveData multiUserLiveData;
        // 0xff7d is every source bit except the include's 0x2 and switch visibility's 0x80,
        // neither of which this block reads.
        if ((dirtyFlags & 0xff7dL) != 0L) {
            // 0xc444 is the full rebind, the home view model, multi-user, sections visible and
            // header flag id 2.
            long headerDirtyFlags = dirtyFlags & 0xc444L;
            if (headerDirtyFlags != 0L) {
                LiveData headerFlagLiveData;
                if (homeViewModel != null) {
                    // read HomeViewModel.hasHeaderFlag
                    headerFlagLiveData = homeViewModel.getHasHeaderFlag();
                } else {
                    headerFlagLiveData = null;
                }
                updateLiveDataRegistration(2, headerFlagLiveData);
                // noHeaderFlag is the negated header flag, with null counting as false, so a null
                // value gives noHeaderFlag true.
                noHeaderFlag = !ViewDataBinding.safeUnbox(headerFlagLiveData != null ? (Boolean) headerFlagLiveData.getValue() : null);
                if (headerDirtyFlags != 0L) {
                    // For example, a header flag of false gives noHeaderFlag true and ORs in
                    // 550292684800L. That value holds bits 0x8000000000 and 0x20000000, which
                    // later let multi-user be re-read and notMultiUser be computed.
                    dirtyFlags |= noHeaderFlag ? 550292684800L : 275146342400L;
                }
            } else {
                noHeaderFlag = false;
            }
            // 0xc008 adds the section item count's bit 0x8 to the full-rebind and home-view-model
            // bits.
            if ((dirtyFlags & 0xc008L) != 0L) {
                LiveData sectionItemCountLiveData;
                if (homeViewModel != null) {
                    // read HomeViewModel.sectionItemCount
                    sectionItemCountLiveData = homeViewModel.getSectionItemCount();
                } else {
                    sectionItemCountLiveData = null;
                }
                updateLiveDataRegistration(3, sectionItemCountLiveData);
                if (sectionItemCountLiveData != null) {
                    sectionItemCount = (Integer) sectionItemCountLiveData.getValue();
                } else {
                    sectionItemCount = null;
                }
            } else {
                sectionItemCount = null;
            }
            // The second read of the header flag, under id 4. It keeps both the raw value
            // (headerFlagValue, used for the shimmer root) and its negation.
            long headerDirtyFlags1 = dirtyFlags & 0xc410L;
            if (headerDirtyFlags1 != 0L) {
                LiveData headerFlagLiveData1;
                if (homeViewModel != null) {
                    // read HomeViewModel.hasHeaderFlag
                    headerFlagLiveData1 = homeViewModel.getHasHeaderFlag();
                } else {
                    headerFlagLiveData1 = null;
                }
                updateLiveDataRegistration(4, headerFlagLiveData1);
                if (headerFlagLiveData1 != null) {
                    headerFlagValue = (Boolean) headerFlagLiveData1.getValue();
                } else {
                    headerFlagValue = null;
                }
                noHeaderFlag1 = !ViewDataBinding.safeUnbox(headerFlagValue);
                if (headerDirtyFlags1 != 0L) {
                    // noHeaderFlag1 true sets 0x80000000, one of the bits that allows notMultiUser
                    // to be computed below.
                    dirtyFlags |= noHeaderFlag1 ? 2147483648L : 1073741824L;
                }
            } else {
                headerFlagValue = null;
                noHeaderFlag1 = false;
            }
            // The section list is passed through as read. It may be null when there is no view
            // model or the LiveData holds no value.
            if ((dirtyFlags & 0xc020L) != 0L) {
                LiveData homeSectionsLiveData;
                if (homeViewModel != null) {
                    // read HomeViewModel.homeSections
                    homeSectionsLiveData = homeViewModel.getHomeSections();
                } else {
                    homeSectionsLiveData = null;
                }
                updateLiveDataRegistration(5, homeSectionsLiveData);
                if (homeSectionsLiveData != null) {
                    homeSections = (List) homeSectionsLiveData.getValue();
                } else {
                    homeSections = null;
                }
            } else {
                homeSections = null;
            }
            if ((dirtyFlags & 0xc100L) != 0L) {
                LiveData<Boolean> switchEnabledLiveData;
                if (homeViewModel != null) {
                    // read HomeViewModel.isUserSelectSwitchEnabled
                    switchEnabledLiveData = homeViewModel.getIsUserSelectSwitchEnabled();
                } else {
                    switchEnabledLiveData = null;
                }
                updateLiveDataRegistration(8, switchEnabledLiveData);
                if (switchEnabledLiveData != null) {
                    switchEnabledValue = switchEnabledLiveData.getValue();
                } else {
                    switchEnabledValue = null;
                }
            } else {
                switchEnabledValue = null;
            }
            // 0xe601 covers everything the greeting and welcome texts depend on: full rebind, both
            // view models, welcome name (0x200), multi-user (0x400) and selected user (0x1).
            if ((dirtyFlags & 0xe601L) != 0L) {
                if (homeViewModel != null) {
                    // read HomeViewModel.isMultiUserVal
                    multiUserLiveData = homeViewModel.getIsMultiUserVal();
                } else {
                    multiUserLiveData = null;
                }
                updateLiveDataRegistration(10, multiUserLiveData);
                if (multiUserLiveData != null) {
                    multiUserValue = (Boolean) multiUserLiveData.getValue();
                } else {
                    multiUserValue = null;
                }
                multiUser = ViewDataBinding.safeUnbox(multiUserValue);
                // multiUser true sets 0x800000, the only bit that lets the selected user be read,
                // so the selected name is fetched only for multi-user accounts.
                if ((dirtyFlags & 0xe401L) != 0L) {
                    if (multiUser) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                // Under 0xc600 this sets 0x200000000 for multi-user or 0x100000000 for
                // single-user. Either bit lets the welcome name be read below, and only the
                // multi-user bit leads to the formatted welcome_to string.
                if ((dirtyFlags & 0xc600L) != 0L) {
                    if (multiUser) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
            } else {
                multiUserValue = null;
                multiUserLiveData = null;
                multiUser = false;
            }
            if ((dirtyFlags & 0xc800L) != 0L) {
                LiveData navigationBadgeLiveData;
                if (homeViewModel != null) {
                    // read HomeViewModel.hasNavigationBadge
                    navigationBadgeLiveData = homeViewModel.getHasNavigationBadge();
                } else {
                    navigationBadgeLiveData = null;
                }
                updateLiveDataRegistration(11, navigationBadgeLiveData);
                if (navigationBadgeLiveData != null) {
                    navigationBadge = (Integer) navigationBadgeLiveData.getValue();
                } else {
                    navigationBadge = null;
                }
            } else {
                navigationBadge = null;
            }
            if ((dirtyFlags & 0xd000L) != 0L) {
                LiveData<Boolean> showShimmerLiveData;
                if (homeViewModel != null) {
                    // read HomeViewModel.showShimmer
                    showShimmerLiveData = homeViewModel.getShowShimmer();
                } else {
                    showShimmerLiveData = null;
                }
                updateLiveDataRegistration(12, showShimmerLiveData);
                if (showShimmerLiveData != null) {
                    showShimmerValue = showShimmerLiveData.getValue();
                } else {
                    showShimmerValue = null;
                }
            } else {
                showShimmerValue = null;
            }
        } else {
            // No home source is dirty, so every value here stays null or false, and the view
            // writes guarded by those masks are skipped.
            showShimmerValue = null;
            switchEnabledValue = null;
            navigationBadge = null;
            headerFlagValue = null;
            noHeaderFlag = false;
            homeSections = null;
            multiUserLiveData = null;
            multiUser = false;
            multiUserValue = null;
            noHeaderFlag1 = false;
            sectionItemCount = null;
        }
        boolean notMultiUser;
        // Entered only when a header step set 0x8000000000, 0x80000000 or 0x20000000, that is,
        // when noHeaderFlag or noHeaderFlag1 came out true. Multi-user is read again here, falling
        // back on the earlier value when no LiveData is available.
        if ((dirtyFlags & 0x80a0000000L) != 0L) {
            LiveData multiUserLiveData1 = homeViewModel != null ? homeViewModel.getIsMultiUserVal() : multiUserLiveData;
            updateLiveDataRegistration(10, multiUserLiveData1);
            multiUser = ViewDataBinding.safeUnbox(multiUserLiveData1 != null ? (Boolean) multiUserLiveData1.getValue() : multiUserValue);
            if ((dirtyFlags & 0xe401L) != 0L) {
                if (multiUser) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0xc600L) != 0L) {
                if (multiUser) {
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100000000L;
                }
            }
            // notMultiUser is computed only when one of the negated header flags is true;
            // otherwise it stays false.
            if ((dirtyFlags & 0xa0000000L) != 0L) {
                notMultiUser = !multiUser;
            } else {
                notMultiUser = false;
            }
        } else {
            notMultiUser = false;
        }
        long noHeaderDirtyFlags = dirtyFlags & 0xc444L;
        boolean singleUserNoHeader;
        boolean multiUserNoHeader;
        // singleUserNoHeader means no header and a single user; multiUserNoHeader means no header
        // and multiple users. For example, header false and multi-user false make
        // singleUserNoHeader true and set 134217728L (0x8000000), which lets sectionsVisible be
        // read below.
        if (noHeaderDirtyFlags != 0L) {
            if (noHeaderFlag) {
                singleUserNoHeader = notMultiUser;
            } else {
                singleUserNoHeader = false;
            }
            if (noHeaderFlag) {
                multiUserNoHeader = multiUser;
            } else {
                multiUserNoHeader = false;
            }
            if (noHeaderDirtyFlags != 0L) {
                dirtyFlags |= singleUserNoHeader ? 134217728L : 67108864L;
            }
            if ((dirtyFlags & 0xc444L) != 0L) {
                dirtyFlags |= multiUserNoHeader ? 524288L : 262144L;
            }
        } else {
            multiUserNoHeader = false;
            singleUserNoHeader = false;
        }
        // This runs after both no-header booleans have already used notMultiUser, so the reset
        // only affects the header layout flag. That flag is true only when the id-4 bits are
        // dirty, the header flag is false or null, and the account has a single user.
        if ((dirtyFlags & 0xc410L) == 0L || !noHeaderFlag1) {
            notMultiUser = false;
        }
        // 0x800000 is set only when multiUser came out true.
        long selectedUserDirtyFlags = dirtyFlags & 0x800000L;
        boolean hasSelectedUserName;
        String selectedUserName;
        if (selectedUserDirtyFlags != 0L) {
            LiveData<FamilyAccountUser> selectedUserLiveData;
            if (userViewModel != null) {
                // read UserViewModel.selectedUser
                selectedUserLiveData = userViewModel.getSelectedUser();
            } else {
                selectedUserLiveData = null;
            }
            updateLiveDataRegistration(0, selectedUserLiveData);
            FamilyAccountUser selectedUser;
            if (selectedUserLiveData != null) {
                selectedUser = selectedUserLiveData.getValue();
            } else {
                selectedUser = null;
            }
            if (selectedUser != null) {
                selectedUserName = selectedUser.getName();
            } else {
                selectedUserName = null;
            }
            // A missing user and a null name both lead to an empty name in the greeting below.
            hasSelectedUserName = selectedUserName != null;
            if (selectedUserDirtyFlags != 0L) {
                dirtyFlags |= hasSelectedUserName ? 137438953472L : 68719476736L;
            }
        } else {
            hasSelectedUserName = false;
            selectedUserName = null;
        }
        boolean sectionsVisible;
        boolean hasWelcomeUserName;
        String welcomeUserName;
        // Entered when the multi-user step set either welcome bit, or when a no-header step set
        // 0x8000000 or 0x80000.
        if ((dirtyFlags & 0x308080000L) != 0L) {
            if ((dirtyFlags & 0x8080000L) != 0L) {
                LiveData<Boolean> sectionsVisibleLiveData;
                if (homeViewModel != null) {
                    // read HomeViewModel.sectionsVisible
                    sectionsVisibleLiveData = homeViewModel.getSectionsVisible();
                } else {
                    sectionsVisibleLiveData = null;
                }
                updateLiveDataRegistration(6, sectionsVisibleLiveData);
                sectionsVisible = ViewDataBinding.safeUnbox(sectionsVisibleLiveData != null ? sectionsVisibleLiveData.getValue() : null);
            } else {
                sectionsVisible = false;
            }
            // The welcome name is read for both single-user and multi-user accounts, but its null
            // check runs only under the multi-user bit 0x200000000.
            if ((dirtyFlags & 0x300000000L) != 0L) {
                LiveData welcomeUserNameLiveData;
                if (homeViewModel != null) {
                    // read HomeViewModel.welcomeUserName
                    welcomeUserNameLiveData = homeViewModel.getWelcomeUserName();
                } else {
                    welcomeUserNameLiveData = null;
                }
                updateLiveDataRegistration(9, welcomeUserNameLiveData);
                if (welcomeUserNameLiveData != null) {
                    welcomeUserName = (String) welcomeUserNameLiveData.getValue();
                } else {
                    welcomeUserName = null;
                }
                long welcomeUserNameDirtyFlags = dirtyFlags & 0x200000000L;
                if (welcomeUserNameDirtyFlags != 0L) {
                    hasWelcomeUserName = welcomeUserName != null;
                    if (welcomeUserNameDirtyFlags != 0L) {
                        dirtyFlags |= hasWelcomeUserName ? 2097152L : 1048576L;
                    }
                } else {
                    hasWelcomeUserName = false;
                }
            } else {
                welcomeUserName = null;
                hasWelcomeUserName = false;
            }
        } else {
            welcomeUserName = null;
            sectionsVisible = false;
            hasWelcomeUserName = false;
        }
        long sectionsDirtyFlags = dirtyFlags & 0xc444L;
        boolean sectionsGroupVisible;
        if (sectionsDirtyFlags != 0L) {
            // The sections group gets sectionsVisible only in the multi-user no-header case, and
            // the slot-10 text keeps it only in the single-user no-header case. For example,
            // header false, multi-user true and sections true give a group of true and a text of
            // false.
            sectionsGroupVisible = multiUserNoHeader ? sectionsVisible : false;
            if (!singleUserNoHeader) {
                sectionsVisible = false;
            }
        } else {
            sectionsGroupVisible = false;
            sectionsVisible = false;
        }
        String welcomeToText;
        // Multi-user only: welcome_to is formatted with the welcome name, or with an empty string
        // when the name is null.
        if ((dirtyFlags & 0x200000000L) != 0L) {
            String name;
            if (hasWelcomeUserName) {
                name = welcomeUserName;
            } else {
                name = "";
            }
            welcomeToText = this.welcomeText.getResources().getString(com.weldaza.luckypunch36601.R.string.welcome_to, name);
        } else {
            welcomeToText = null;
        }
        String greeting;
        // Multi-user only: hi_title is formatted with the selected user's name, or with an empty
        // string when there is none.
        if ((dirtyFlags & 0x800000L) != 0L) {
            String name = hasSelectedUserName ? selectedUserName : "";
            greeting = this.greetingText.getResources().getString(com.weldaza.luckypunch36601.R.string.hi_title, name);
        } else {
            greeting = null;
        }
        // For a single user, the greeting is replaced with the fixed welcome_to_single string.
        // When these bits are clear, the greeting is null but the setText below is also skipped.
        long greetingDirtyFlags = dirtyFlags & 0xe401L;
        if (greetingDirtyFlags != 0L) {
            if (!multiUser) {
                greeting = this.greetingText.getResources().getString(com.weldaza.luckypunch36601.R.string.welcome_to_single);
            }
        } else {
            greeting = null;
        }
        long welcomeTextDirtyFlags = dirtyFlags & 0xc600L;
        String welcome;
        if (welcomeTextDirtyFlags != 0L) {
            // A single user is shown the raw welcome name, which may be null; a multi-user account
            // is shown the formatted welcomeToText.
            welcome = !multiUser ? welcomeUserName : welcomeToText;
        } else {
            welcome = null;
        }
        if ((dirtyFlags & 0xc410L) != 0L) {
            AccessibilityUtils.applyFlag(this.headerLayout, notMultiUser);
        }
        // The click listeners never change, so they are attached only on a full rebind (0x8000).
        if ((dirtyFlags & 0x8000L) != 0L) {
            this.firstButton.setOnClickListener(mCallback7);
            this.secondButton.setOnClickListener(mCallback8);
            this.closeButton.setOnClickListener(mCallback5);
        }
        // The floating button gets the raw switch-enabled value, which may be null.
        if ((dirtyFlags & 0xc100L) != 0L) {
            AccessibilityUtils.applyFlag(this.floatingButton, switchEnabledValue);
        }
        if ((dirtyFlags & 0xd000L) != 0L) {
            AccessibilityUtils.applyFlag(this.closeButton, showShimmerValue);
        }
        if (welcomeTextDirtyFlags != 0L) {
            TextViewBindingAdapter.setText(this.welcomeText, welcome);
        }
        // welcomeText gets the navigation badge value, passed as an Integer that may be null.
        if ((dirtyFlags & 0xc800L) != 0L) {
            ImageBindingHelpers.setColor(this.welcomeText, navigationBadge);
        }
        // Both flags come from the same no-header chain, so they are written together under
        // 0xc444.
        if (sectionsDirtyFlags != 0L) {
            AccessibilityUtils.applyFlag(this.sectionsGroup, sectionsGroupVisible);
            AccessibilityUtils.applyFlag(this.mboundView10, sectionsVisible);
        }
        if ((dirtyFlags & 0xc020L) != 0L) {
            RecyclerBindingHelpers.setItems(this.sectionsRecyclerView, homeSections);
        }
        if ((0xc010L & dirtyFlags) != 0L) {
            // The shimmer root gets the raw header flag value from id 4, which may be null.
            AccessibilityUtils.applyFlag(this.shimmerInclude.getRoot(), headerFlagValue);
        }
        if (greetingDirtyFlags != 0L) {
            TextViewBindingAdapter.setText(this.greetingText, greeting);
        }
        // The drawable, role text and click enablement of the greeting text all follow
        // switchVisible, so they are updated together.
        if ((0xa080L & dirtyFlags) != 0L) {
            ImageBindingHelpers.setDrawable(this.greetingText, expandDrawable);
            accessibility.AccessibilityUtils.setRole(this.greetingText, switchUserRoleDescription, switchUserActionLabel, switchVisible);
            // The switch-user listener is always passed, and switchVisible is given as the
            // clickable flag.
            ViewBindingAdapter.setOnClick(this.greetingText, mCallback6, switchVisible);
        }
        if ((dirtyFlags & 0xc008L) != 0L) {
            ImageBindingHelpers.setColor(this.greetingText, sectionItemCount);
        }
        // Runs the include's pending bindings in the same pass, after this layout's views are
        // written.
        ViewDataBinding.executeBindingsOn(this.shimmerInclude);
    }
    // callback impls
    @Override
    public final void onCallbackClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches by the source id given to each listener: 1 search, 2 switch user on the user
        // view model, 3 help, 4 restaurants. Each does nothing when its view model is not set, and
        // any other id is ignored.
        if (sourceId != 1) {
            if (sourceId != 2) {
                if (sourceId != 3) {
                    if (sourceId == 4) {
                        HomeViewModel homeViewModel = mHomeViewModel;
                        if (homeViewModel != null) {
                            homeViewModel.onRestaurantsClick();
                        }
                    }
                } else {
                    HomeViewModel homeViewModel = mHomeViewModel;
                    if (homeViewModel != null) {
                        homeViewModel.onHelpClick();
                    }
                }
            } else {
                UserViewModel userViewModel = mUserViewModel;
                if (userViewModel != null) {
                    userViewModel.onSwitchUserClick();
                }
            }
        } else {
            HomeViewModel homeViewModel = mHomeViewModel;
            if (homeViewModel != null) {
                homeViewModel.onSearchClick();
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
