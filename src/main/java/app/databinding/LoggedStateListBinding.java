/*
 * Binds a list screen whose root LinearLayout holds a toolbar include, a swipe-to-refresh list, a
 * Compose empty view, and separate logged-in and logged-out containers. bind finds each child by
 * id. For the toolbar and the logged-out include, it wraps the found view in that include's own
 * binding through its bind method. The exposed fields let callers switch between states, and
 * nothing in this class chooses which one is shown.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class LoggedStateListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the toolbar include. It is built from the view with id appToolbar, so the
   * field name and the id differ.
   */
  @NonNull
  public final AppToolbarBinding toolbar;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final ComposeView emptyLayout;

  @NonNull
  public final FrameLayout loggedInState;

  @NonNull
  public final LoggedOutStateBinding loggedOutState;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private LoggedStateListBinding(@NonNull LinearLayout rootView,
      @NonNull AppToolbarBinding toolbar, @NonNull RecyclerView categoryList,
      @NonNull ComposeView emptyLayout, @NonNull FrameLayout loggedInState,
      @NonNull LoggedOutStateBinding loggedOutState,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.categoryList = categoryList;
    this.emptyLayout = emptyLayout;
    this.loggedInState = loggedInState;
    this.loggedOutState = loggedOutState;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoggedStateListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error names the missing view.
    int id;
    missingId: {
      id = R.id.appToolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, before the remaining ids are checked.
      AppToolbarBinding binding_toolbar = AppToolbarBinding.bind(appToolbar);

      id = R.id.categoryList;
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      ComposeView emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.loggedInState;
      FrameLayout loggedInState = ViewBindings.findChildViewById(rootView, id);
      if (loggedInState == null) {
        break missingId;
      }

      id = R.id.loggedOutState;
      View loggedOutState = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutState == null) {
        break missingId;
      }
      // As with the toolbar, the logged-out container is exposed only through its own binding, not
      // as a raw view.
      LoggedOutStateBinding binding_loggedOutState = LoggedOutStateBinding.bind(loggedOutState);

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new LoggedStateListBinding((LinearLayout) rootView, binding_toolbar, categoryList,
          emptyLayout, loggedInState, binding_loggedOutState, swipeContainer);
    }
    // id still holds the id whose lookup failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
