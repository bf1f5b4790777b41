/*
 * Binds the profile header: a ConstraintLayout root containing a class-count TextView, a
 * ProfileBackgroundView, a photo ImageView and a full-name TextView. bind resolves them by id and
 * builds the binding only when all four are present. Otherwise it throws a NullPointerException
 * naming the first absent one, checked in the order classCount, profileBackgroundView,
 * profilePhoto, userFullName. The root is also exposed as container.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.views.widgets.ProfileBackgroundView;
import com.weldaza.luckypunch36601.R;

public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView classCount;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProfileBackgroundView profileBackgroundView;

  @NonNull
  public final ImageView profilePhoto;

  @NonNull
  public final TextView userFullName;

  private ProfileHeaderBinding(@NonNull ConstraintLayout root, @NonNull TextView classCount,
      @NonNull ConstraintLayout container,
      @NonNull ProfileBackgroundView profileBackgroundView, @NonNull ImageView profilePhoto,
      @NonNull TextView userFullName) {
    this.root = root;
    this.classCount = classCount;
    this.container = container;
    this.profileBackgroundView = profileBackgroundView;
    this.profilePhoto = profilePhoto;
    this.userFullName = userFullName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.classCount;
      TextView classCount = ViewBindings.findChildViewById(rootView, id);
      if (classCount == null) {
        break missingId;
      }

      // container is the root view itself, cast rather than searched for, so it needs no null
      // check and is the same object getRoot returns.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.profileBackgroundView;
      // The result is cast to the declared variable type, so a view with this id that is not a
      // ProfileBackgroundView throws ClassCastException instead of the missing-id error.
      ProfileBackgroundView profileBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (profileBackgroundView == null) {
        break missingId;
      }

      id = R.id.profilePhoto;
      ImageView profilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoto == null) {
        break missingId;
      }

      id = R.id.userFullName;
      TextView userFullName = ViewBindings.findChildViewById(rootView, id);
      if (userFullName == null) {
        break missingId;
      }

      return new ProfileHeaderBinding((ConstraintLayout) rootView, classCount, container,
          profileBackgroundView, profilePhoto, userFullName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
