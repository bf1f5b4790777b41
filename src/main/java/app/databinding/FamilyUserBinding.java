/*
 * Connects a family-account user row to two view models. UserViewModel supplies the selected user
 * as LiveData, and ClassUserViewModel supplies a title string resource and an expanded flag. The
 * setters and LiveData callbacks only set bits in dirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock, then updates only the views whose inputs
 * changed. A tap on the switch-user row goes through a BindingClickListener to onCallbackClick,
 * which forwards it to the user view model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassUserViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.imaging.AvatarImageLoader;
import com.weldaza.luckypunch36601.R;

import accessibility.AccessibilityUtils;
import callback.BindingClickListener;

public class FamilyUserBinding extends ClassUserBinding implements BindingClickListener.ClickHandler {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    // Maps view ids to slots in the array that mapBindings fills: divider goes to slot 8 and user
    // to slot 9. These slots match the casts in the private constructor.
    viewIdMap.put(R.id.divider, 8);
    viewIdMap.put(R.id.user, 9);
  }

  // views
  @NonNull
  private final ConstraintLayout container2;
  @NonNull
  private final ConstraintLayout signedOutLayout;
  @NonNull
  private final TextView titleText;
  @NonNull
  private final ConstraintLayout switchUserLayout;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener switchUserClickListener;

  /**
   * Bit layout: 0x1 is the user LiveData, 0x2 titleRes, 0x4 expanded, 0x8 the user view model,
   * 0x10 the class view model, and 0x20 a full invalidate. The field starts at -1, and the
   * constructor's invalidateAll then replaces it with 0x20.
   */
  private long dirtyFlags = -1;

  public FamilyUserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10,
            includedLayouts, viewIdMap));
  }

  private FamilyUserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 3 is the number of observed LiveData slots: 0, 1 and 2, as used by onFieldChange and
    // updateLiveDataRegistration.
    super(bindingComponent, root, 3
        , (ImageView) bindings[2]
        , (com.google.android.material.divider.MaterialDivider) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.TextView) bindings[5]
        , (ImageView) bindings[6]
        , (android.widget.TextView) bindings[7]
        );
    // The tags that mapBindings used to place these views in the array are cleared once each view
    // is held in a field.
    this.icon.setTag(null);
    this.container2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.container2.setTag(null);
    this.signedOutLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.signedOutLayout.setTag(null);
    this.titleText = (android.widget.TextView) bindings[3];
    this.titleText.setTag(null);
    this.switchUserLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
    this.switchUserLayout.setTag(null);
    this.title.setTag(null);
    this.trailingIcon.setTag(null);
    this.subtitle.setTag(null);
    // Stores this binding on the root view, so the binding can be found again from the view.
    setRootTag(root);
    // listeners
    this.switchUserClickListener = new BindingClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Plain assignment rather than OR: 0x20 is in every mask tested in executeBindings, so the
      // next pass recomputes every view regardless of other pending bits.
      dirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 14 and 15 are the same ids the setters pass to notifyPropertyChanged. Any other id returns
    // false, telling the caller the variable was not handled here.
    if (14 == variableId) {
      setUserViewModel((com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel) variable);
    }
    else if (15 == variableId) {
      setClassUserViewModel((com.weldaza.fma.feature.book.presentation.viewmodel.ClassUserViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setUserViewModel(@Nullable com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel UserViewModel) {
    this.userViewModel = UserViewModel;
    synchronized(this) {
      // Bit 0x8 falls in masks 0x3b and 0x29. A new user view model therefore redoes the
      // name-filled title, the avatars and the subtitle, but not the name-free title.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }
  @Override
  public void setClassUserViewModel(@Nullable com.weldaza.fma.feature.book.presentation.viewmodel.ClassUserViewModel ClassUserViewModel) {
    this.classUserViewModel = ClassUserViewModel;
    synchronized(this) {
      // Bit 0x10 falls in masks 0x3b, 0x34 and 0x32. A new class view model therefore redoes both
      // titles and the expanded-state views, but not the avatars.
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(15);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateLiveDataRegistration. Returning true means a dirty
    // bit was set and a rebind is due, while an unknown slot returns false.
    switch (localFieldId) {
      case 0 :
        return onUserStateChanged((androidx.lifecycle.LiveData<com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser>) object, fieldId);
      case 1 :
        return onTitleResChanged((androidx.lifecycle.MediatorLiveData<java.lang.Integer>) object, fieldId);
      case 2 :
        return onExpandedChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onUserStateChanged(androidx.lifecycle.LiveData<com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser> UserState, int fieldId) {
    // Only fieldId 0 sets the bit. Any other id returns false and changes nothing.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onTitleResChanged(androidx.lifecycle.MediatorLiveData<java.lang.Integer> TitleRes, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onExpandedChanged(androidx.lifecycle.LiveData<java.lang.Boolean> Expanded, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and zeroed under the lock. Changes that arrive while views are being
    // updated then set fresh bits for another pass instead of being wiped out by this one.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    UserViewModel userViewModel = this.userViewModel;
    ClassUserViewModel classUserViewModel = this.classUserViewModel;
    String displayName = null;
    String avatarUrl = null;
    String initials = null;
    String emptyTitle = null;
    String titleWithName = null;
    boolean expanded = false;
    Drawable subtitleDrawableEnd = null;
    String switchUserActionLabel = null;
    int switchUserVisibility = 0;
    int signedOutVisibility = 0;

    if ((dirtyFlags & 0x3bL) != 0) {
      LiveData<FamilyAccountUser> userState = null;
      if (userViewModel != null) {
        // read userViewModel.userState
        userState = userViewModel.getSelectedUser();
      }
      // Registration is redone on each pass, so slot 0 follows whatever LiveData the current view
      // model returns, including none when the view model is null.
      updateLiveDataRegistration(0, userState);

      FamilyAccountUser userStateGetValue = null;
      if (userState != null) {
        userStateGetValue = userState.getValue();
      }
      if (userStateGetValue != null) {
        displayName = userStateGetValue.getDisplayName();
        // Avatar data is read only when 0x1, 0x8 or 0x20 is set, the same bits that trigger
        // loadAvatar below. A change to titleRes alone skips both the read and the load.
        if ((dirtyFlags & 0x29L) != 0) {
          avatarUrl = userStateGetValue.getAvatarUrl();
          initials = userStateGetValue.getInitials();
        }
      }
    }

    if ((dirtyFlags & 0x3fL) != 0) {
      if ((dirtyFlags & 0x3bL) != 0) {
        LiveData<Integer> titleRes = null;
        if (classUserViewModel != null) {
          // read classUserViewModel.titleRes
          titleRes = classUserViewModel.getTitleRes();
        }
        updateLiveDataRegistration(1, titleRes);

        // safeUnbox turns a null Integer into 0, and 0 means no title. For example, an unset
        // titleRes leaves both title strings null, so both text views are cleared.
        int titleResValue = ViewDataBinding.safeUnbox(titleRes != null ? titleRes.getValue() : null);
        if (titleResValue != 0 && (dirtyFlags & 0x32L) != 0) {
          // Formats the resource with an empty string in place of the name, producing the title
          // without the user's name.
          emptyTitle = getRoot().getContext().getString(titleResValue, "");
        }
        titleWithName = titleResValue != 0
            ? getRoot().getContext().getString(titleResValue, displayName)
            : null;
      }
      if ((dirtyFlags & 0x34L) != 0) {
        LiveData<Boolean> expandedData = null;
        if (classUserViewModel != null) {
          // read classUserViewModel.expanded
          expandedData = classUserViewModel.getExpanded();
        }
        updateLiveDataRegistration(2, expandedData);

        expanded = ViewDataBinding.safeUnbox(expandedData != null ? expandedData.getValue() : null);
        dirtyFlags |= expanded ? 10880L : 5440L;

        // When expanded is true, the switch-user row shows and the signed-out layout is gone. When
        // false it is the reverse, and the drawable and action label stay null.
        switchUserVisibility = expanded ? View.VISIBLE : View.GONE;
        signedOutVisibility = expanded ? View.GONE : View.VISIBLE;
        subtitleDrawableEnd = expanded
            ? AppCompatResources.getDrawable(this.subtitle.getContext(), R.drawable.ic_expand_more)
            : null;
        switchUserActionLabel = expanded
            ? this.switchUserLayout.getResources().getString(R.string.action_label_switch_user)
            : null;
      }
    }

    if ((dirtyFlags & 0x29L) != 0) {
      // Both avatar views receive the same URL and initials, so the leading and trailing icons
      // always match.
      AvatarImageLoader.loadAvatar(this.icon, avatarUrl, initials, "profileInitials", null, null);
      AvatarImageLoader.loadAvatar(this.trailingIcon, avatarUrl, initials, "profileInitials", null, null);
      TextViewBindingAdapter.setText(this.subtitle, displayName);
    }
    if ((dirtyFlags & 0x34L) != 0) {
      this.signedOutLayout.setVisibility(signedOutVisibility);
      this.switchUserLayout.setVisibility(switchUserVisibility);
      // expanded is passed as the clickable flag, so the switch-user row only takes taps while
      // expanded.
      ViewBindingAdapter.setOnClick(this.switchUserLayout, this.switchUserClickListener, expanded);
      AccessibilityUtils.applyAccessibility(this.switchUserLayout, null, switchUserActionLabel, null);
      TextViewBindingAdapter.setDrawableEnd(this.subtitle, subtitleDrawableEnd);
    }
    // titleText gets the title with the name and title gets the title without it. Their masks
    // differ, so a user-only change (0x1) refreshes titleText but leaves title alone.
    if ((dirtyFlags & 0x3bL) != 0) {
      TextViewBindingAdapter.setText(this.titleText, titleWithName);
    }
    if ((dirtyFlags & 0x32L) != 0) {
      TextViewBindingAdapter.setText(this.title, emptyTitle);
    }
  }

  // Listener Stub Implementations
  @Override
  public final void onCallbackClick(int sourceId, View view) {
    // If no user view model is set, the tap does nothing.
    UserViewModel userViewModel = this.userViewModel;
    if (userViewModel != null) {
      userViewModel.onSwitchUserClick();
    }
  }
}
