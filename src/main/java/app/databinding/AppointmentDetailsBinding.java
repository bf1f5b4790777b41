/*
 * Binds the activity_appointment_details layout, whose FrameLayout root must contain a
 * FragmentContainerView with id nav_host_fragment. Both inflate overloads inflate the layout and
 * then call bind. bind returns a binding that holds the root and the container, or throws a
 * NullPointerException naming the id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

/**
 * A view binding type for the <code>activity_appointment_details</code>
 * layout file.
 */
public final class AppointmentDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private AppointmentDetailsBinding(@NonNull FrameLayout root,
      @NonNull FragmentContainerView navHostFragment) {
    this.root = root;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflates the view hierarchy from {@code inflater}.
   */
  @NonNull
  public static AppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false inflates without layout parameters from any parent and
    // leaves the view detached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the view hierarchy with an optional parent ViewGroup.
   */
  @NonNull
  public static AppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_appointment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppointmentDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after the container is found, so a root of another
      // type throws ClassCastException here, not the missing-view error.
      return new AppointmentDetailsBinding((FrameLayout) rootView, navHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
