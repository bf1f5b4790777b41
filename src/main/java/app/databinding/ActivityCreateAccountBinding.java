package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

/**
 * View-binding projection for the activity create account screen.
 */
public final class ActivityCreateAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final AppToolbarBinding appToolbar;

  @NonNull
  public final FragmentContainerView loginFragment;

  /**
   * Creates a new data-binding instance.
   *
   * @param rootLayout root root layout view
   * @param appToolbar root app toolbar view
   * @param loginFragment root login fragment view
   */
  private ActivityCreateAccountBinding(@NonNull LinearLayout rootLayout,
      @NonNull AppToolbarBinding appToolbar, @NonNull FragmentContainerView loginFragment) {
    this.rootLayout = rootLayout;
    this.appToolbar = appToolbar;
    this.loginFragment = loginFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new data-binding instance.
   *
   * @param inflater layout inflater used to create views
   */
  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new data-binding instance.
   *
   * @param inflater layout inflater used to create views
   * @param parent parent view when attaching the inflated root
   * @param attachToParent whether to attach the inflated root to the parent
   */
  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds data-binding fields from the supplied root view.
   *
   * @param rootView root view that contains the bound XML layout
   */
  @NonNull
  public static ActivityCreateAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.appToolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      AppToolbarBinding binding_appToolbar = AppToolbarBinding.bind(appToolbar);

      id = R.id.loginFragment;
      FragmentContainerView loginFragment = ViewBindings.findChildViewById(rootView, id);
      if (loginFragment == null) {
        break missingId;
      }

      return new ActivityCreateAccountBinding((LinearLayout) rootView, binding_appToolbar,
          loginFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
