/*
 * Holds typed references to the views of the edit-profile layout so callers can reach each one
 * without their own id lookups. An instance comes from inflate, which inflates
 * R.layout.fragment_edit_profile and hands the result on, or from bind, which takes a root that is
 * already inflated. bind looks up each required view under that root in a fixed order and wraps
 * four included sub-layouts in their own binding classes. It then passes everything to the private
 * constructor, which only stores the references. If any lookup returns null, no instance is made
 * and bind throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.feature.profile.NoInputAutocompleteTextView;
import com.weldaza.luckypunch36601.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Only bind creates instances, because the constructor is private. Every public field is final and
 * non-null, so a binding never changes after it is built.
 */
public final class FragmentEditProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind passes the same object it uses for the public
   * formRoot field, so both name one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView additionalInfoHeader;

  /**
   * Holds the binding of an included layout, not a raw View. bind finds the include's root and
   * passes it to AppToolbarBinding.bind, so callers reach the toolbar's inner views through this
   * object.
   */
  @NonNull
  public final AppToolbarBinding appToolbar;

  /**
   * Text fields come in pairs of a TextInputEditText and its TextInputLayout. Each half has its
   * own id and lookup, so a layout that has only one half of a pair still fails bind.
   */
  @NonNull
  public final TextInputEditText birthdayInput;

  @NonNull
  public final TextInputLayout birthdayLayout;

  /**
   * A ConstraintLayout Group helper rather than a visible widget. bind still requires it under its
   * id like any other view.
   */
  @NonNull
  public final Group callLocationGroup;

  /**
   * A nested binding for another included layout, built by the same find-then-bind steps used for
   * appToolbar.
   */
  @NonNull
  public final CallLocationLayoutBinding callLocationLayout;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View callLocationTopGutter;

  @NonNull
  public final TextInputEditText cellPhoneInput;

  @NonNull
  public final TextInputLayout cellPhoneLayout;

  @NonNull
  public final TextInputEditText cityInput;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextView contactInfoHeader;

  /**
   * Typed as the platform AutoCompleteTextView. genderInput and referredByInput instead require
   * NoInputAutocompleteTextView, so a view of another class under those ids throws
   * ClassCastException in bind.
   */
  @NonNull
  public final AutoCompleteTextView countryInput;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final ImageView editOpenIcon;

  /**
   * A ConstraintLayout found below the root by lookup. It is a different view from formRoot, which
   * is the root itself.
   */
  @NonNull
  public final ConstraintLayout editProfileForm;

  /**
   * Never looked up. bind fills it by casting the root view, so it always refers to the same
   * object as rootView and getRoot.
   */
  @NonNull
  public final ConstraintLayout formRoot;

  /**
   * The checkbox and the TextInputLayout around it are two separate lookups. The liability waiver
   * checkbox and its layout follow the same pattern.
   */
  @NonNull
  public final MaterialCheckBox emailOptInCheckbox;

  @NonNull
  public final TextInputLayout emailOptInLayout;

  @NonNull
  public final TextInputEditText emergencyContactEmailInput;

  @NonNull
  public final TextInputLayout emergencyContactEmailLayout;

  @NonNull
  public final TextView emergencyContactInfoHeader;

  @NonNull
  public final TextInputEditText emergencyContactNameInput;

  @NonNull
  public final TextInputLayout emergencyContactNameLayout;

  @NonNull
  public final TextInputEditText emergencyContactPhoneInput;

  @NonNull
  public final TextInputLayout emergencyContactPhoneLayout;

  @NonNull
  public final TextInputEditText emergencyContactRelationshipInput;

  @NonNull
  public final TextInputLayout emergencyContactRelationshipLayout;

  /**
   * A nested binding for the empty-state include. It is found as a plain View first, so the
   * included layout's root may be of any class.
   */
  @NonNull
  public final EmptyViewBinding emptyLayout;

  /**
   * A ConstraintLayout Flow helper, required by bind like a widget even though it draws nothing
   * itself.
   */
  @NonNull
  public final Flow formFieldsFlow;

  @NonNull
  public final TextView fullName;

  /**
   * Declared with the NoInputAutocompleteTextView class, so the layout must put that class or a
   * subclass under this id.
   */
  @NonNull
  public final NoInputAutocompleteTextView genderInput;

  @NonNull
  public final TextInputLayout genderLayout;

  @NonNull
  public final TextInputEditText homePhoneInput;

  @NonNull
  public final TextInputLayout homePhoneLayout;

  @NonNull
  public final MaterialCheckBox liabilityWaiverCheckbox;

  @NonNull
  public final TextInputLayout liabilityWaiverLayout;

  @NonNull
  public final TextView liabilityWaiverMessage;

  /**
   * A nested binding for the loading-overlay include, built by the same two steps as the other
   * includes.
   */
  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final TextInputEditText middleNameInput;

  @NonNull
  public final TextInputLayout middleNameLayout;

  /**
   * A Layer helper. Together with the two lorrenorAccount TextViews it makes three separate
   * required lookups.
   */
  @NonNull
  public final Layer lorrenorAccountBackground;

  @NonNull
  public final TextView lorrenorAccountEditButton;

  @NonNull
  public final TextView lorrenorAccountHeader;

  /**
   * A Barrier helper. bind requires it even though it is not a widget a user sees.
   */
  @NonNull
  public final Barrier nameBarrier;

  @NonNull
  public final TextInputEditText postalCodeInput;

  @NonNull
  public final TextInputLayout postalCodeLayout;

  @NonNull
  public final Button privacyPolicyLink;

  @NonNull
  public final NoInputAutocompleteTextView referredByInput;

  @NonNull
  public final TextInputLayout referredByLayout;

  /**
   * Its id constant comes from the constraint-layout library's R class rather than the app's R, so
   * bind matches whatever view carries that id value.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AutoCompleteTextView stateInput;

  @NonNull
  public final TextInputLayout stateLayout;

  @NonNull
  public final TextInputEditText streetAddressInput;

  @NonNull
  public final TextInputLayout streetAddressLayout;

  @NonNull
  public final Group userAccountGroup;

  @NonNull
  public final TextView userEmailAddress;

  @NonNull
  public final TextInputEditText workPhoneInput;

  @NonNull
  public final TextInputLayout workPhoneLayout;

  /**
   * Does no checks of its own. It relies on bind having confirmed that every argument exists and
   * has the declared type.
   */
  private FragmentEditProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView additionalInfoHeader, @NonNull AppToolbarBinding appToolbar,
      @NonNull TextInputEditText birthdayInput, @NonNull TextInputLayout birthdayLayout,
      @NonNull Group callLocationGroup, @NonNull CallLocationLayoutBinding callLocationLayout,
      @NonNull View callLocationTopGutter, @NonNull TextInputEditText cellPhoneInput,
      @NonNull TextInputLayout cellPhoneLayout, @NonNull TextInputEditText cityInput,
      @NonNull TextInputLayout cityLayout, @NonNull TextView contactInfoHeader,
      @NonNull AutoCompleteTextView countryInput, @NonNull TextInputLayout countryLayout,
      @NonNull ImageView editOpenIcon, @NonNull ConstraintLayout editProfileForm,
      @NonNull ConstraintLayout formRoot, @NonNull MaterialCheckBox emailOptInCheckbox,
      @NonNull TextInputLayout emailOptInLayout,
      @NonNull TextInputEditText emergencyContactEmailInput,
      @NonNull TextInputLayout emergencyContactEmailLayout,
      @NonNull TextView emergencyContactInfoHeader,
      @NonNull TextInputEditText emergencyContactNameInput,
      @NonNull TextInputLayout emergencyContactNameLayout,
      @NonNull TextInputEditText emergencyContactPhoneInput,
      @NonNull TextInputLayout emergencyContactPhoneLayout,
      @NonNull TextInputEditText emergencyContactRelationshipInput,
      @NonNull TextInputLayout emergencyContactRelationshipLayout,
      @NonNull EmptyViewBinding emptyLayout, @NonNull Flow formFieldsFlow,
      @NonNull TextView fullName, @NonNull NoInputAutocompleteTextView genderInput,
      @NonNull TextInputLayout genderLayout, @NonNull TextInputEditText homePhoneInput,
      @NonNull TextInputLayout homePhoneLayout,
      @NonNull MaterialCheckBox liabilityWaiverCheckbox,
      @NonNull TextInputLayout liabilityWaiverLayout,
      @NonNull TextView liabilityWaiverMessage, @NonNull LoadingOverlayBinding loadingOverlay,
      @NonNull TextInputEditText middleNameInput,
      @NonNull TextInputLayout middleNameLayout, @NonNull Layer lorrenorAccountBackground,
      @NonNull TextView lorrenorAccountEditButton, @NonNull TextView lorrenorAccountHeader,
      @NonNull Barrier nameBarrier, @NonNull TextInputEditText postalCodeInput,
      @NonNull TextInputLayout postalCodeLayout, @NonNull Button privacyPolicyLink,
      @NonNull NoInputAutocompleteTextView referredByInput,
      @NonNull TextInputLayout referredByLayout, @NonNull ScrollView scrollView,
      @NonNull AutoCompleteTextView stateInput, @NonNull TextInputLayout stateLayout,
      @NonNull TextInputEditText streetAddressInput,
      @NonNull TextInputLayout streetAddressLayout, @NonNull Group userAccountGroup,
      @NonNull TextView userEmailAddress, @NonNull TextInputEditText workPhoneInput,
      @NonNull TextInputLayout workPhoneLayout) {
    // Only stores what bind passes, in declaration order. rootView and formRoot receive the same
    // object.
    this.rootView = rootView;
    this.additionalInfoHeader = additionalInfoHeader;
    this.appToolbar = appToolbar;
    this.birthdayInput = birthdayInput;
    this.birthdayLayout = birthdayLayout;
    this.callLocationGroup = callLocationGroup;
    this.callLocationLayout = callLocationLayout;
    this.callLocationTopGutter = callLocationTopGutter;
    this.cellPhoneInput = cellPhoneInput;
    this.cellPhoneLayout = cellPhoneLayout;
    this.cityInput = cityInput;
    this.cityLayout = cityLayout;
    this.contactInfoHeader = contactInfoHeader;
    this.countryInput = countryInput;
    this.countryLayout = countryLayout;
    this.editOpenIcon = editOpenIcon;
    this.editProfileForm = editProfileForm;
    this.formRoot = formRoot;
    this.emailOptInCheckbox = emailOptInCheckbox;
    this.emailOptInLayout = emailOptInLayout;
    this.emergencyContactEmailInput = emergencyContactEmailInput;
    this.emergencyContactEmailLayout = emergencyContactEmailLayout;
    this.emergencyContactInfoHeader = emergencyContactInfoHeader;
    this.emergencyContactNameInput = emergencyContactNameInput;
    this.emergencyContactNameLayout = emergencyContactNameLayout;
    this.emergencyContactPhoneInput = emergencyContactPhoneInput;
    this.emergencyContactPhoneLayout = emergencyContactPhoneLayout;
    this.emergencyContactRelationshipInput = emergencyContactRelationshipInput;
    this.emergencyContactRelationshipLayout = emergencyContactRelationshipLayout;
    this.emptyLayout = emptyLayout;
    this.formFieldsFlow = formFieldsFlow;
    this.fullName = fullName;
    this.genderInput = genderInput;
    this.genderLayout = genderLayout;
    this.homePhoneInput = homePhoneInput;
    this.homePhoneLayout = homePhoneLayout;
    this.liabilityWaiverCheckbox = liabilityWaiverCheckbox;
    this.liabilityWaiverLayout = liabilityWaiverLayout;
    this.liabilityWaiverMessage = liabilityWaiverMessage;
    this.loadingOverlay = loadingOverlay;
    this.middleNameInput = middleNameInput;
    this.middleNameLayout = middleNameLayout;
    this.lorrenorAccountBackground = lorrenorAccountBackground;
    this.lorrenorAccountEditButton = lorrenorAccountEditButton;
    this.lorrenorAccountHeader = lorrenorAccountHeader;
    this.nameBarrier = nameBarrier;
    this.postalCodeInput = postalCodeInput;
    this.postalCodeLayout = postalCodeLayout;
    this.privacyPolicyLink = privacyPolicyLink;
    this.referredByInput = referredByInput;
    this.referredByLayout = referredByLayout;
    this.scrollView = scrollView;
    this.stateInput = stateInput;
    this.stateLayout = stateLayout;
    this.streetAddressInput = streetAddressInput;
    this.streetAddressLayout = streetAddressLayout;
    this.userAccountGroup = userAccountGroup;
    this.userEmailAddress = userEmailAddress;
    this.workPhoneInput = workPhoneInput;
    this.workPhoneLayout = workPhoneLayout;
  }

  /**
   * Satisfies ViewBinding by returning the top-level ConstraintLayout. This is the same instance
   * held in formRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the edit-profile layout and binds it. When attachToParent is true, parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, and bind needs
    // that root. When parent is non-null, the inflater still uses it to build layout params for
    // the root.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    // Attaching happens by hand after inflation so that root stays the layout root. Example:
    // inflate(inflater, container, true) adds the root to container and then binds it.
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the root stays attached to
      // parent.
      parent.addView(root);
    }
    // Any exception from bind, such as a missing view, passes straight out of inflate.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout with every required id somewhere below it. Otherwise this
   * throws, either ClassCastException for a wrong class or NullPointerException for a missing id.
   */
  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported below.
    int id;
    // Labeled block: any null lookup breaks out past the return to the throw at the end. Reaching
    // the constructor call therefore means every lookup succeeded.
    missingId: {
      id = R.id.additionalInfoHeader;
      // findChildViewById searches the root's descendants, and the typed local fixes its generic
      // return type. A view of a different class under this id throws ClassCastException here
      // instead of yielding null.
      TextView additionalInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoHeader == null) {
        break missingId;
      }

      id = R.id.appToolbar;
      // Found as a plain View so the include's root may be of any class. It is checked for null
      // before being bound.
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      // A failure inside AppToolbarBinding.bind leaves this method directly. It does not reach the
      // missing-id message below.
      AppToolbarBinding binding_appToolbar = AppToolbarBinding.bind(appToolbar);

      id = R.id.birthdayInput;
      TextInputEditText birthdayInput = ViewBindings.findChildViewById(rootView, id);
      if (birthdayInput == null) {
        break missingId;
      }

      id = R.id.birthdayLayout;
      TextInputLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.callLocationGroup;
      Group callLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (callLocationGroup == null) {
        break missingId;
      }

      id = R.id.callLocationLayout;
      View callLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLocationLayout == null) {
        break missingId;
      }
      // The call-location include uses the same pattern: null check on the found root first, then
      // its own binding's bind.
      CallLocationLayoutBinding binding_callLocationLayout = CallLocationLayoutBinding.bind(callLocationLayout);

      id = R.id.callLocationTopGutter;
      View callLocationTopGutter = ViewBindings.findChildViewById(rootView, id);
      if (callLocationTopGutter == null) {
        break missingId;
      }

      id = R.id.cellPhoneInput;
      TextInputEditText cellPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (cellPhoneInput == null) {
        break missingId;
      }

      id = R.id.cellPhoneLayout;
      TextInputLayout cellPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellPhoneLayout == null) {
        break missingId;
      }

      id = R.id.cityInput;
      TextInputEditText cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = R.id.cityLayout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.contactInfoHeader;
      TextView contactInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoHeader == null) {
        break missingId;
      }

      id = R.id.countryInput;
      AutoCompleteTextView countryInput = ViewBindings.findChildViewById(rootView, id);
      if (countryInput == null) {
        break missingId;
      }

      id = R.id.countryLayout;
      TextInputLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.editOpenIcon;
      ImageView editOpenIcon = ViewBindings.findChildViewById(rootView, id);
      if (editOpenIcon == null) {
        break missingId;
      }

      id = R.id.editProfileForm;
      ConstraintLayout editProfileForm = ViewBindings.findChildViewById(rootView, id);
      if (editProfileForm == null) {
        break missingId;
      }

      // Cast rather than looked up, because findChildViewById does not search the root itself. A
      // root that is not a ConstraintLayout throws ClassCastException here, after the earlier
      // lookups have already run.
      ConstraintLayout formRoot = (ConstraintLayout) rootView;

      id = R.id.emailOptInCheckbox;
      MaterialCheckBox emailOptInCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (emailOptInCheckbox == null) {
        break missingId;
      }

      id = R.id.emailOptInLayout;
      TextInputLayout emailOptInLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailOptInLayout == null) {
        break missingId;
      }

      id = R.id.emergencyContactEmailInput;
      TextInputEditText emergencyContactEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactEmailInput == null) {
        break missingId;
      }

      id = R.id.emergencyContactEmailLayout;
      TextInputLayout emergencyContactEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactEmailLayout == null) {
        break missingId;
      }

      id = R.id.emergencyContactInfoHeader;
      TextView emergencyContactInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactInfoHeader == null) {
        break missingId;
      }

      id = R.id.emergencyContactNameInput;
      TextInputEditText emergencyContactNameInput = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactNameInput == null) {
        break missingId;
      }

      id = R.id.emergencyContactNameLayout;
      TextInputLayout emergencyContactNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactNameLayout == null) {
        break missingId;
      }

      id = R.id.emergencyContactPhoneInput;
      TextInputEditText emergencyContactPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactPhoneInput == null) {
        break missingId;
      }

      id = R.id.emergencyContactPhoneLayout;
      TextInputLayout emergencyContactPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactPhoneLayout == null) {
        break missingId;
      }

      id = R.id.emergencyContactRelationshipInput;
      TextInputEditText emergencyContactRelationshipInput = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactRelationshipInput == null) {
        break missingId;
      }

      id = R.id.emergencyContactRelationshipLayout;
      TextInputLayout emergencyContactRelationshipLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactRelationshipLayout == null) {
        break missingId;
      }

      // Lookup order follows this sequence, not the layout tree. A missing id later in the list is
      // reported only when every earlier id was found.
      id = R.id.emptyLayout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The empty-state include's root goes to EmptyViewBinding.bind, and that nested binding is
      // kept in place of the raw view.
      EmptyViewBinding binding_emptyLayout = EmptyViewBinding.bind(emptyLayout);

      id = R.id.formFieldsFlow;
      Flow formFieldsFlow = ViewBindings.findChildViewById(rootView, id);
      if (formFieldsFlow == null) {
        break missingId;
      }

      id = R.id.fullName;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.genderInput;
      NoInputAutocompleteTextView genderInput = ViewBindings.findChildViewById(rootView, id);
      if (genderInput == null) {
        break missingId;
      }

      id = R.id.genderLayout;
      TextInputLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.homePhoneInput;
      TextInputEditText homePhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (homePhoneInput == null) {
        break missingId;
      }

      id = R.id.homePhoneLayout;
      TextInputLayout homePhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (homePhoneLayout == null) {
        break missingId;
      }

      id = R.id.liabilityWaiverCheckbox;
      MaterialCheckBox liabilityWaiverCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (liabilityWaiverCheckbox == null) {
        break missingId;
      }

      id = R.id.liabilityWaiverLayout;
      TextInputLayout liabilityWaiverLayout = ViewBindings.findChildViewById(rootView, id);
      if (liabilityWaiverLayout == null) {
        break missingId;
      }

      id = R.id.liabilityWaiverMessage;
      TextView liabilityWaiverMessage = ViewBindings.findChildViewById(rootView, id);
      if (liabilityWaiverMessage == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // The loading overlay is wrapped the same way. Its binding, not the View, goes to the
      // constructor.
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.middleNameInput;
      TextInputEditText middleNameInput = ViewBindings.findChildViewById(rootView, id);
      if (middleNameInput == null) {
        break missingId;
      }

      id = R.id.middleNameLayout;
      TextInputLayout middleNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleNameLayout == null) {
        break missingId;
      }

      // The lorrenorAccount views are required like every other id here. Each one can end bind
      // early on its own.
      id = R.id.lorrenorAccountBackground;
      Layer lorrenorAccountBackground = ViewBindings.findChildViewById(rootView, id);
      if (lorrenorAccountBackground == null) {
        break missingId;
      }

      id = R.id.lorrenorAccountEditButton;
      TextView lorrenorAccountEditButton = ViewBindings.findChildViewById(rootView, id);
      if (lorrenorAccountEditButton == null) {
        break missingId;
      }

      id = R.id.lorrenorAccountHeader;
      TextView lorrenorAccountHeader = ViewBindings.findChildViewById(rootView, id);
      if (lorrenorAccountHeader == null) {
        break missingId;
      }

      id = R.id.nameBarrier;
      Barrier nameBarrier = ViewBindings.findChildViewById(rootView, id);
      if (nameBarrier == null) {
        break missingId;
      }

      id = R.id.postalCodeInput;
      TextInputEditText postalCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (postalCodeInput == null) {
        break missingId;
      }

      id = R.id.postalCodeLayout;
      TextInputLayout postalCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (postalCodeLayout == null) {
        break missingId;
      }

      id = R.id.privacyPolicyLink;
      Button privacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLink == null) {
        break missingId;
      }

      id = R.id.referredByInput;
      NoInputAutocompleteTextView referredByInput = ViewBindings.findChildViewById(rootView, id);
      if (referredByInput == null) {
        break missingId;
      }

      id = R.id.referredByLayout;
      TextInputLayout referredByLayout = ViewBindings.findChildViewById(rootView, id);
      if (referredByLayout == null) {
        break missingId;
      }

      // The only lookup whose id constant comes from the constraint-layout library's R class. If
      // it fails, the message below names that library resource.
      id = androidx.constraintlayout.widget.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.stateInput;
      AutoCompleteTextView stateInput = ViewBindings.findChildViewById(rootView, id);
      if (stateInput == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      TextInputLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.streetAddressInput;
      TextInputEditText streetAddressInput = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressInput == null) {
        break missingId;
      }

      id = R.id.streetAddressLayout;
      TextInputLayout streetAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressLayout == null) {
        break missingId;
      }

      // Group helpers such as this one are found and null-checked the same way as ordinary
      // widgets.
      id = R.id.userAccountGroup;
      Group userAccountGroup = ViewBindings.findChildViewById(rootView, id);
      if (userAccountGroup == null) {
        break missingId;
      }

      id = R.id.userEmailAddress;
      TextView userEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (userEmailAddress == null) {
        break missingId;
      }

      id = R.id.workPhoneInput;
      TextInputEditText workPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (workPhoneInput == null) {
        break missingId;
      }

      id = R.id.workPhoneLayout;
      TextInputLayout workPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (workPhoneLayout == null) {
        break missingId;
      }

      // Every required view exists at this point. The root is cast again for the first parameter,
      // so rootView and formRoot end up as one object. Arguments must follow the constructor's
      // parameter order exactly, because many neighbours share a type and a swap would still
      // compile.
      return new FragmentEditProfileBinding((ConstraintLayout) rootView, additionalInfoHeader,
          binding_appToolbar, birthdayInput, birthdayLayout, callLocationGroup,
          binding_callLocationLayout, callLocationTopGutter, cellPhoneInput, cellPhoneLayout,
          cityInput, cityLayout, contactInfoHeader, countryInput, countryLayout, editOpenIcon,
          editProfileForm, formRoot, emailOptInCheckbox,
          emailOptInLayout, emergencyContactEmailInput, emergencyContactEmailLayout,
          emergencyContactInfoHeader, emergencyContactNameInput, emergencyContactNameLayout,
          emergencyContactPhoneInput, emergencyContactPhoneLayout, emergencyContactRelationshipInput,
          emergencyContactRelationshipLayout, binding_emptyLayout, formFieldsFlow, fullName,
          genderInput, genderLayout, homePhoneInput, homePhoneLayout, liabilityWaiverCheckbox,
          liabilityWaiverLayout, liabilityWaiverMessage, binding_loadingOverlay, middleNameInput,
          middleNameLayout, lorrenorAccountBackground,
          lorrenorAccountEditButton, lorrenorAccountHeader, nameBarrier, postalCodeInput,
          postalCodeLayout, privacyPolicyLink, referredByInput, referredByLayout, scrollView,
          stateInput, stateLayout, streetAddressInput, streetAddressLayout, userAccountGroup,
          userEmailAddress, workPhoneInput, workPhoneLayout);
    }
    // Reached only through a break, and id still holds the constant of the first lookup that
    // failed. Example: if birthdayInput and cityInput are both absent, the sequence stops at
    // birthdayInput, so only its name is reported. getResourceName turns the int into a
    // package:type/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets no partial binding, only this exception with the resource name in its
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
