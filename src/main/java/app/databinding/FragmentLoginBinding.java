package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weldaza.luckypunch36601.R;

/**
 * View binding for the sign-in form; the toolbar, message and loading overlay are included
 * layouts with bindings of their own.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppToolbarBinding toolbarLayout;

  @NonNull
  public final ImageView studioLogo;

  @NonNull
  public final MessageLayoutBinding messageLayout;

  @NonNull
  public final TextInputLayout usernameInputLayout;

  @NonNull
  public final TextInputEditText usernameEditText;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final ComposeView loginButton;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final TextView createAccountButton;

  @NonNull
  public final Button continueWithAppleButton;

  @NonNull
  public final Button continueWithGoogleButton;

  @NonNull
  public final Button continueWithFacebookButton;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  private FragmentLoginBinding(@NonNull FrameLayout rootView, @NonNull AppToolbarBinding toolbarLayout,
      @NonNull ImageView studioLogo, @NonNull MessageLayoutBinding messageLayout,
      @NonNull TextInputLayout usernameInputLayout, @NonNull TextInputEditText usernameEditText,
      @NonNull TextInputLayout passwordInputLayout, @NonNull TextInputEditText passwordEditText,
      @NonNull ComposeView loginButton, @NonNull TextView forgotPassword,
      @NonNull TextView createAccountButton, @NonNull Button continueWithAppleButton,
      @NonNull Button continueWithGoogleButton, @NonNull Button continueWithFacebookButton,
      @NonNull LoadingOverlayBinding loadingOverlay) {
    this.rootView = rootView;
    this.container = rootView;
    this.toolbarLayout = toolbarLayout;
    this.studioLogo = studioLogo;
    this.messageLayout = messageLayout;
    this.usernameInputLayout = usernameInputLayout;
    this.usernameEditText = usernameEditText;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordEditText = passwordEditText;
    this.loginButton = loginButton;
    this.forgotPassword = forgotPassword;
    this.createAccountButton = createAccountButton;
    this.continueWithAppleButton = continueWithAppleButton;
    this.continueWithGoogleButton = continueWithGoogleButton;
    this.continueWithFacebookButton = continueWithFacebookButton;
    this.loadingOverlay = loadingOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      AppToolbarBinding binding_toolbarLayout = AppToolbarBinding.bind(toolbarLayout);

      id = R.id.studioLogo;
      ImageView studioLogo = ViewBindings.findChildViewById(rootView, id);
      if (studioLogo == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      View messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }
      MessageLayoutBinding binding_messageLayout = MessageLayoutBinding.bind(messageLayout);

      id = R.id.usernameInputLayout;
      TextInputLayout usernameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameInputLayout == null) {
        break missingId;
      }

      id = R.id.usernameEditText;
      TextInputEditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.passwordInputLayout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.loginButton;
      ComposeView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.createAccountButton;
      TextView createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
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

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      return new FragmentLoginBinding((FrameLayout) rootView, binding_toolbarLayout, studioLogo,
          binding_messageLayout, usernameInputLayout, usernameEditText, passwordInputLayout,
          passwordEditText, loginButton, forgotPassword, createAccountButton,
          continueWithAppleButton, continueWithGoogleButton, continueWithFacebookButton,
          binding_loadingOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
