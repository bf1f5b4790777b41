package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel;

/**
 * Views of the Home tab layout (fragment_home.xml), its included shimmer and its two bindable view
 * models.
 */
public abstract class HomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final FloatingActionButton floatingButton;

  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView welcomeText;

  @NonNull
  public final Group sectionsGroup;

  @NonNull
  public final RecyclerView sectionsRecyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ViewFragmentHomeShimmerBinding shimmerInclude;

  @NonNull
  public final ComposeView signInButton;

  @NonNull
  public final View snackbarAnchor;

  @NonNull
  public final View spacer;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView upcomingHeader;

  @NonNull
  public final TextView greetingText;

  @Bindable
  protected HomeViewModel mHomeViewModel;

  @Bindable
  protected UserViewModel mUserViewModel;

  protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout headerLayout, Button firstButton, Guideline endGuide, Button secondButton,
      FloatingActionButton floatingButton, ConstraintLayout constraintRoot, ImageButton closeButton,
      TextView welcomeText, Group sectionsGroup, RecyclerView sectionsRecyclerView,
      NestedScrollView scrollView, ViewFragmentHomeShimmerBinding shimmerInclude,
      ComposeView signInButton, View snackbarAnchor, View spacer, Guideline startGuide,
      SwipeRefreshLayout swipeContainer, TextView upcomingHeader, TextView greetingText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.firstButton = firstButton;
    this.endGuide = endGuide;
    this.secondButton = secondButton;
    this.floatingButton = floatingButton;
    this.constraintRoot = constraintRoot;
    this.closeButton = closeButton;
    this.welcomeText = welcomeText;
    this.sectionsGroup = sectionsGroup;
    this.sectionsRecyclerView = sectionsRecyclerView;
    this.scrollView = scrollView;
    this.shimmerInclude = shimmerInclude;
    this.signInButton = signInButton;
    this.snackbarAnchor = snackbarAnchor;
    this.spacer = spacer;
    this.startGuide = startGuide;
    this.swipeContainer = swipeContainer;
    this.upcomingHeader = upcomingHeader;
    this.greetingText = greetingText;
  }

  public abstract void setHomeViewModel(@Nullable HomeViewModel homeViewModel);

  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  @Nullable
  public HomeViewModel getHomeViewModel() {
    return mHomeViewModel;
  }

  @Nullable
  public UserViewModel getUserViewModel() {
    return mUserViewModel;
  }
}
