/*
 * Holds typed references to the views of a layout rooted at a CoordinatorLayout, and is built only
 * through the static bind method. bind looks up each required child by id and wraps the four
 * included layouts (toolbar, logged-out state, profile header, tab layout) in their own binding
 * classes. It then passes everything to the private constructor. If any lookup fails, it leaves
 * the labelled block and throws a NullPointerException naming the missing id, so a returned
 * binding never holds a null view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.weldaza.luckypunch36601.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class MainLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppToolbarBinding appToolbar;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final LoggedOutStateBinding loggedOutState;

  @NonNull
  public final FrameLayout loggedOutStateContainer;

  @NonNull
  public final AppBarLayout mainAppbar;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsing;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ProfileHeaderBinding profileHeader;

  @NonNull
  public final ComposeView progressTrackingView;

  @NonNull
  public final View tabDivider;

  @NonNull
  public final TabLayoutBinding viewTabLayout;

  private MainLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppToolbarBinding appToolbar, @NonNull CoordinatorLayout coordinator,
      @NonNull LoggedOutStateBinding loggedOutState,
      @NonNull FrameLayout loggedOutStateContainer, @NonNull AppBarLayout mainAppbar,
      @NonNull CollapsingToolbarLayout mainCollapsing, @NonNull ViewPager2 pager,
      @NonNull ProfileHeaderBinding profileHeader, @NonNull ComposeView progressTrackingView,
      @NonNull View tabDivider, @NonNull TabLayoutBinding viewTabLayout) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
    this.coordinator = coordinator;
    this.loggedOutState = loggedOutState;
    this.loggedOutStateContainer = loggedOutStateContainer;
    this.mainAppbar = mainAppbar;
    this.mainCollapsing = mainCollapsing;
    this.pager = pager;
    this.profileHeader = profileHeader;
    this.progressTrackingView = progressTrackingView;
    this.tabDivider = tabDivider;
    this.viewTabLayout = viewTabLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the error path, with id still
    // holding the id that was just searched for.
    missingId: {
      id = R.id.appToolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      // Each included layout is bound as soon as it is found. A view missing inside it fails in
      // its own bind before any later lookup here runs.
      AppToolbarBinding binding_appToolbar = AppToolbarBinding.bind(appToolbar);

      // The root itself is the coordinator, so no lookup is needed. A root that is not a
      // CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.loggedOutState;
      View loggedOutState = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutState == null) {
        break missingId;
      }
      LoggedOutStateBinding binding_loggedOutState = LoggedOutStateBinding.bind(loggedOutState);

      id = R.id.loggedOutStateContainer;
      // findChildViewById is generic, so this assignment casts the found view to FrameLayout. A
      // view of another type with this id throws ClassCastException.
      FrameLayout loggedOutStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutStateContainer == null) {
        break missingId;
      }

      id = R.id.mainAppbar;
      AppBarLayout mainAppbar = ViewBindings.findChildViewById(rootView, id);
      if (mainAppbar == null) {
        break missingId;
      }

      id = R.id.mainCollapsing;
      CollapsingToolbarLayout mainCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (mainCollapsing == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.profileHeader;
      View profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }
      ProfileHeaderBinding binding_profileHeader = ProfileHeaderBinding.bind(profileHeader);

      id = R.id.progressTrackingView;
      ComposeView progressTrackingView = ViewBindings.findChildViewById(rootView, id);
      if (progressTrackingView == null) {
        break missingId;
      }

      id = R.id.tabDivider;
      View tabDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabDivider == null) {
        break missingId;
      }

      id = R.id.viewTabLayout;
      View viewTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewTabLayout == null) {
        break missingId;
      }
      TabLayoutBinding binding_viewTabLayout = TabLayoutBinding.bind(viewTabLayout);

      // Reached only when all ten lookups succeeded and all four nested bindings were built.
      return new MainLayoutBinding((CoordinatorLayout) rootView, binding_appToolbar, coordinator,
          binding_loggedOutState, loggedOutStateContainer, mainAppbar, mainCollapsing, pager,
          binding_profileHeader, progressTrackingView, tabDivider, binding_viewTabLayout);
    }
    // Reached only through a break, with id holding the last id assigned. For example, if pager is
    // absent, id is R.id.pager and the message ends with that resource's full name.
    // getResourceName throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
