package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

/**
 * Binding for the signed-out panel: a title, compose content and a create-account button.
 */
public final class LoggedOutStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Button createAccount;

  @NonNull
  public final LinearLayout loggedOutState;

  @NonNull
  public final TextView title;

  private LoggedOutStateBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
      @NonNull Button createAccount, @NonNull LinearLayout loggedOutState,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.createAccount = createAccount;
    this.loggedOutState = loggedOutState;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoggedOutStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.createAccount;
      Button createAccount = ViewBindings.findChildViewById(rootView, id);
      if (createAccount == null) {
        break missingId;
      }

      LinearLayout loggedOutState = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LoggedOutStateBinding((LinearLayout) rootView, composeView, createAccount,
          loggedOutState, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
