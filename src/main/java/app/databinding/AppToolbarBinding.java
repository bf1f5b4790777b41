package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;

/**
 * Binding for the app toolbar layout, whose root is the toolbar itself.
 */
public final class AppToolbarBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  /** The same toolbar, under the name the Buy tab's layout gives it. */
  @NonNull
  public final MaterialToolbar materialToolbar;

  @Nullable
  private LifecycleOwner lifecycleOwner;

  @Nullable
  private UserViewModel viewModel;

  private AppToolbarBinding(@NonNull MaterialToolbar rootView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.materialToolbar = toolbar;
  }

  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    this.lifecycleOwner = lifecycleOwner;
  }

  @Nullable
  public LifecycleOwner getLifecycleOwner() {
    return lifecycleOwner;
  }

  /** The user the screen acts for; tapping the toolbar offers the other users to choose from. */
  public void setViewModel(@Nullable UserViewModel viewModel) {
    this.viewModel = viewModel;
    toolbar.setOnClickListener(viewModel == null ? null : v -> viewModel.onSwitchUserClick());
  }

  @Nullable
  public UserViewModel getViewModel() {
    return viewModel;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static AppToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MaterialToolbar toolbar = (MaterialToolbar) rootView;
    return new AppToolbarBinding((MaterialToolbar) rootView, toolbar);
  }
}
