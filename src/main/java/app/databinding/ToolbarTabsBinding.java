/*
 * Binds a screen layout inside a LinearLayout root: a toolbar, a Compose toolbar, an empty-state
 * view, a progress indicator, a divider and a tab bar over a ViewPager2. Two children are included
 * layouts. For those, bind finds the include root by id, binds it with AppToolbarBinding.bind or
 * EmptyViewBinding.bind, and stores the nested binding rather than the raw view. Lookups run in
 * field order, and the first missing id ends binding with a NullPointerException.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.weldaza.luckypunch36601.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;

public final class ToolbarTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Nested binding for the view with id appToolbar, not the view itself.
   */
  @NonNull
  public final AppToolbarBinding toolbar;

  @NonNull
  public final ComposeView composeToolbar;

  /**
   * Nested binding whose root is the view with id empty_view_container.
   */
  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final LinearProgressIndicator loadingIndicator;

  @NonNull
  public final View tabDivider;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 tabViewPager;

  private ToolbarTabsBinding(@NonNull LinearLayout root, @NonNull AppToolbarBinding toolbar,
      @NonNull ComposeView composeToolbar, @NonNull EmptyViewBinding emptyView,
      @NonNull LinearProgressIndicator loadingIndicator, @NonNull View tabDivider,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 tabViewPager) {
    this.root = root;
    this.toolbar = toolbar;
    this.composeToolbar = composeToolbar;
    this.emptyView = emptyView;
    this.loadingIndicator = loadingIndicator;
    this.tabDivider = tabDivider;
    this.tabLayout = tabLayout;
    this.tabViewPager = tabViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ToolbarTabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appToolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      AppToolbarBinding binding_toolbar = AppToolbarBinding.bind(toolbar);

      id = R.id.compose_toolbar;
      ComposeView composeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composeToolbar == null) {
        break missingId;
      }

      // The include is found by the container id empty_view_container, which differs from the
      // field name emptyView.
      id = R.id.empty_view_container;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // EmptyViewBinding.bind casts this view to LinearLayout and requires all of its own ids. If
      // one is missing, it throws a message naming an id from the empty-state layout, before
      // loadingIndicator or any later view here is checked.
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      id = R.id.loadingIndicator;
      LinearProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.tabDivider;
      // tabDivider is kept as a plain View, so any view type with this id passes.
      View tabDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabDivider == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabViewPager;
      ViewPager2 tabViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tabViewPager == null) {
        break missingId;
      }

      return new ToolbarTabsBinding((LinearLayout) rootView, binding_toolbar, composeToolbar,
          binding_emptyView, loadingIndicator, tabDivider, tabLayout, tabViewPager);
    }
    // By this point id holds the last id assigned before the break, so the message names the view
    // that was not found in this layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
