/*
 * Binds a sign-in update screen: an included toolbar, an email field and its container, a custom
 * password view, step and message labels, a done button and an included loading overlay, all under
 * a ConstraintLayout root. bind looks up the nine children in a fixed order, binds the two
 * included layouts through their own binding classes, and builds the binding only when every child
 * is found. The first missing child ends the lookup with a NullPointerException naming that
 * child's id. Every field is non-null, so callers can use each view without checks.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.feature.login.presentation.PasswordView;
import com.weldaza.luckypunch36601.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class UpdateSignInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppToolbarBinding appToolbar;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailContainer;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final PasswordView passwordView;

  @NonNull
  public final TextView stepNumber;

  @NonNull
  public final TextView updateYourInfoMessage;

  @NonNull
  public final TextView updateYourSignInLabel;

  private UpdateSignInBinding(@NonNull ConstraintLayout rootView, @NonNull AppToolbarBinding appToolbar,
      @NonNull Button doneButton, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailContainer, @NonNull LoadingOverlayBinding loadingOverlay,
      @NonNull PasswordView passwordView, @NonNull TextView stepNumber,
      @NonNull TextView updateYourInfoMessage, @NonNull TextView updateYourSignInLabel) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
    this.doneButton = doneButton;
    this.email = email;
    this.emailContainer = emailContainer;
    this.loadingOverlay = loadingOverlay;
    this.passwordView = passwordView;
    this.stepNumber = stepNumber;
    this.updateYourInfoMessage = updateYourInfoMessage;
    this.updateYourSignInLabel = updateYourSignInLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateSignInBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first; a break leaves the labelled block with id still naming the
    // child that was not found.
    missingId: {
      id = R.id.appToolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      // The toolbar's own views are resolved here, before the rest of this screen is checked.
      AppToolbarBinding binding_appToolbar = AppToolbarBinding.bind(appToolbar);

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // email and emailContainer are looked up separately by id, so the binding does not rely on
      // one sitting inside the other.
      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailContainer;
      TextInputLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      // The overlay is an included layout found as a plain View and then wrapped by its own
      // binding, which has to succeed for this one to succeed.
      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.passwordView;
      // The lookup result is typed directly as the custom PasswordView; a view under this id of
      // another type would fail the implicit cast.
      PasswordView passwordView = ViewBindings.findChildViewById(rootView, id);
      if (passwordView == null) {
        break missingId;
      }

      id = R.id.stepNumber;
      TextView stepNumber = ViewBindings.findChildViewById(rootView, id);
      if (stepNumber == null) {
        break missingId;
      }

      id = R.id.updateYourInfoMessage;
      TextView updateYourInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (updateYourInfoMessage == null) {
        break missingId;
      }

      id = R.id.updateYourSignInLabel;
      TextView updateYourSignInLabel = ViewBindings.findChildViewById(rootView, id);
      if (updateYourSignInLabel == null) {
        break missingId;
      }

      // The root has to be a ConstraintLayout; the cast is the last step, so a wrong root type is
      // reported only after all children were found.
      return new UpdateSignInBinding((ConstraintLayout) rootView, binding_appToolbar, doneButton,
          email, emailContainer, binding_loadingOverlay, passwordView, stepNumber,
          updateYourInfoMessage, updateYourSignInLabel);
    }
    // For example, if stepNumber is missing, the message names R.id.stepNumber's resource and no
    // later label is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
