/*
 * Holds direct references to the views of a sign-in info screen whose root is a ConstraintLayout.
 * The static bind method looks up each required child by id, binds the included toolbar through
 * AppToolbarBinding, and passes everything to the private constructor. An instance only exposes
 * those references and the root, and none of them change after construction.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SignInInfoBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, typed as the layout's root class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the view with id appToolbar. Field names need not match ids: beforeSignInLabel
   * comes from beforeYouSignInLabel and updateInfoMessage from updateYourInfoMessage.
   */
  @NonNull
  public final AppToolbarBinding toolbar;

  @NonNull
  public final TextView beforeSignInLabel;

  @NonNull
  public final TextInputLayout countryContainer;

  @NonNull
  public final AutoCompleteTextView countryDropDown;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameContainer;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextInputLayout lastNameContainer;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView stepNumber;

  @NonNull
  public final TextView updateInfoMessage;

  private SignInInfoBinding(@NonNull ConstraintLayout rootView, @NonNull AppToolbarBinding toolbar,
      @NonNull TextView beforeSignInLabel, @NonNull TextInputLayout countryContainer,
      @NonNull AutoCompleteTextView countryDropDown, @NonNull TextInputEditText firstName,
      @NonNull TextInputLayout firstNameContainer, @NonNull TextInputEditText lastName,
      @NonNull TextInputLayout lastNameContainer, @NonNull Button nextButton,
      @NonNull TextView stepNumber, @NonNull TextView updateInfoMessage) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.beforeSignInLabel = beforeSignInLabel;
    this.countryContainer = countryContainer;
    this.countryDropDown = countryDropDown;
    this.firstName = firstName;
    this.firstNameContainer = firstNameContainer;
    this.lastName = lastName;
    this.lastNameContainer = lastNameContainer;
    this.nextButton = nextButton;
    this.stepNumber = stepNumber;
    this.updateInfoMessage = updateInfoMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order and stop at the first missing view. The labeled block is left
   * with break, id still holds the failing resource id, and its name goes into a
   * NullPointerException. If several views are missing, only the earliest in this order is
   * reported.
   */
  @NonNull
  public static SignInInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appToolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so the field holds a nested binding created from the
      // found view rather than the view itself.
      AppToolbarBinding binding_appToolbar = AppToolbarBinding.bind(appToolbar);

      id = R.id.beforeYouSignInLabel;
      TextView beforeYouSignInLabel = ViewBindings.findChildViewById(rootView, id);
      if (beforeYouSignInLabel == null) {
        break missingId;
      }

      id = R.id.countryContainer;
      TextInputLayout countryContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryContainer == null) {
        break missingId;
      }

      id = R.id.countryDropDown;
      AutoCompleteTextView countryDropDown = ViewBindings.findChildViewById(rootView, id);
      if (countryDropDown == null) {
        break missingId;
      }

      id = R.id.firstName;
      TextInputEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameContainer;
      TextInputLayout firstNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstNameContainer == null) {
        break missingId;
      }

      id = R.id.lastName;
      TextInputEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.lastNameContainer;
      TextInputLayout lastNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastNameContainer == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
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

      // The cast requires the root passed in to be a ConstraintLayout; any other view type fails
      // with ClassCastException.
      return new SignInInfoBinding((ConstraintLayout) rootView, binding_appToolbar,
          beforeYouSignInLabel, countryContainer, countryDropDown, firstName, firstNameContainer,
          lastName, lastNameContainer, nextButton, stepNumber, updateYourInfoMessage);
    }
    // Reached only through break, so id is the last one tried; getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
