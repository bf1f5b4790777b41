package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

/**
 * View binding for the create-account landing screen.
 */
public final class FragmentCreateAccountLandingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppToolbarBinding appToolbar;

  @NonNull
  public final ImageView studioLogo;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Button continueWithAppleButton;

  @NonNull
  public final Button continueWithGoogleButton;

  @NonNull
  public final Button continueWithFacebookButton;

  @NonNull
  public final TextView signInLink;

  private FragmentCreateAccountLandingBinding(@NonNull LinearLayout rootView,
      @NonNull AppToolbarBinding appToolbar, @NonNull ImageView studioLogo,
      @NonNull ComposeView composeView, @NonNull Button continueWithAppleButton,
      @NonNull Button continueWithGoogleButton, @NonNull Button continueWithFacebookButton,
      @NonNull TextView signInLink) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
    this.studioLogo = studioLogo;
    this.composeView = composeView;
    this.continueWithAppleButton = continueWithAppleButton;
    this.continueWithGoogleButton = continueWithGoogleButton;
    this.continueWithFacebookButton = continueWithFacebookButton;
    this.signInLink = signInLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateAccountLandingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appToolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      AppToolbarBinding binding_appToolbar = AppToolbarBinding.bind(appToolbar);

      id = R.id.studioLogo;
      ImageView studioLogo = ViewBindings.findChildViewById(rootView, id);
      if (studioLogo == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.continueWithAppleButton;
      Button continueWithAppleButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithAppleButton == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleButton;
      Button continueWithGoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleButton == null) {
        break missingId;
      }

      id = R.id.continueWithFacebookButton;
      Button continueWithFacebookButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithFacebookButton == null) {
        break missingId;
      }

      id = R.id.signInLink;
      TextView signInLink = ViewBindings.findChildViewById(rootView, id);
      if (signInLink == null) {
        break missingId;
      }

      return new FragmentCreateAccountLandingBinding((LinearLayout) rootView, binding_appToolbar,
          studioLogo, composeView, continueWithAppleButton, continueWithGoogleButton,
          continueWithFacebookButton, signInLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
