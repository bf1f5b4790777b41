/*
 * Renders one ProfileState onto the edit-profile screen. It first sets the loading overlay, scroll
 * content and empty layout in one animated constraint update, then the save menu item and the
 * form, account and call-location groups. Next it runs the state-specific branch: an error message
 * with retry, a logged-out message, or watching the save result. Last, it binds call location,
 * account info and every form field when the state carries them. The watchers and check listeners
 * it holds go to the field binders, and each render also pushes account name, email and email
 * opt-in back into the view model.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import android.text.TextWatcher
import android.widget.CompoundButton
import androidx.core.view.isVisible
import binders.AutoCompleteBinder
import binders.CheckBoxBinder
import binders.LiabilityCheckBinder
import binders.TextFieldBinder
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.common.view.bindEmptyMessage
import com.weldaza.fma.feature.common.view.bindErrorMessage
import com.weldaza.fma.feature.common.view.setViewVisible
import com.weldaza.fma.feature.common.view.updateConstraintsAnimated
import com.weldaza.fma.feature.navigation.NavigationActions
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.luckypunch36601.R
import app.databinding.FragmentEditProfileBinding
import logging.AppLogger

/**
 * Each watcher and listener is paired with exactly one form field in renderState, so a new text
 * field needs both a constructor parameter here and its own binder call below.
 */
internal class ProfileStateRenderer(
    private val binding: FragmentEditProfileBinding,
    private val fragment: EditProfileFragment,
    private val emailOptInListener: CompoundButton.OnCheckedChangeListener,
    private val liabilityListener: CompoundButton.OnCheckedChangeListener,
    private val cellPhoneWatcher: TextWatcher,
    private val workPhoneWatcher: TextWatcher,
    private val homePhoneWatcher: TextWatcher,
    private val cityWatcher: TextWatcher,
    private val addressWatcher: TextWatcher,
    private val zipWatcher: TextWatcher,
    private val emergencyEmailWatcher: TextWatcher,
    private val emergencyNameWatcher: TextWatcher,
    private val emergencyPhoneWatcher: TextWatcher,
    private val emergencyRelationshipWatcher: TextWatcher,
    private val middleNameWatcher: TextWatcher,
) : (ProfileState) -> Unit {
    /**
     * Only forwards to renderState, so the renderer can be used wherever a (ProfileState) -> Unit
     * is expected.
     */
    override fun invoke(state: ProfileState) = renderState(state)

    private fun renderState(state: ProfileState) {
        // The three visibility changes share one updateConstraintsAnimated block so they are
        // applied together as a single animated change.
        binding.root.updateConstraintsAnimated {
            setViewVisible(binding.loadingOverlay.root, state.isLoading)
            setViewVisible(binding.scrollView, state.isContentVisible)
            setViewVisible(binding.emptyLayout.root, state.isEmptyVisible)
        }
        // profileMenuItem can return null, in which case the save menu's visible and enabled flags
        // are not applied on this render.
        fragment.profileMenuItem(binding)?.apply {
            isVisible = state.saveMenu.isVisible
            isEnabled = state.saveMenu.isEnabled
        }
        binding.formFieldsFlow.isVisible = state.isFormVisible
        binding.userAccountGroup.isVisible = state.isAccountVisible
        binding.callLocationGroup.isVisible = state.isCallLocationVisible
        // Loading, Content and Location need nothing beyond the common steps before and after this
        // when.
        when (state) {
            is ProfileState.Error -> {
                // Logs the cause under the EditProfileView tag, then shows the state's title and
                // message with a retry action that calls fragment.reloadProfile.
                AppLogger.tag("EditProfileView").error(state.cause, "Failed to load profile")
                binding.emptyLayout.bindErrorMessage(state.title, state.message) { fragment.reloadProfile() }
            }

            is ProfileState.LoggedOut -> {
                // Shows the logged-out header and default profile icon with an empty sub-header.
                binding.emptyLayout.bindEmptyMessage(
                    header = fragment.getString(R.string.profile_logged_out_header),
                    subHeader = "",
                    iconResource = R.drawable.ic_profile_default,
                )
            }

            is ProfileState.Ready -> {
                // In Ready the overlay is forced visible even if state.isLoading was false in the
                // first block, and it stays until the update-result callback below hides it.
                binding.root.updateConstraintsAnimated {
                    setViewVisible(binding.loadingOverlay.root, true)
                }

                // Observe the result of the save operation only when in the Ready state
                fragment.viewModelOf.observeUpdateResult {
                    // Every result hides the overlay first, whatever its type.
                    binding.root.updateConstraintsAnimated {
                        setViewVisible(binding.loadingOverlay.root, false)
                    }

                    // Success sets RESULT_OK and finishes the host activity only if
                    // fragment.activity is non-null. Failure opens an error dialog, and any other
                    // result only hides the overlay.
                    when (it) {
                        is Result2.Success -> {
                            fragment.activity?.apply {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        is Result2.Failure -> {
                            // A Failure result shows the update error dialog with an empty detail
                            // argument and only an OK button.
                            NavigationActions.showDialog(
                                fragment = fragment,
                                titleString = null,
                                messageString = fragment.getString(R.string.profile_updatemyinfo_error_updating, ""),
                                positiveButtonLabel = fragment.getString(android.R.string.ok),
                                negativeButtonLabel = null,
                                resultListenerKey = null,
                            )
                        }

                        else -> {}
                    }
                }
            }

            is ProfileState.Loading,
            is ProfileState.Content,
            is ProfileState.Location,
            -> {
            }
        }
        // Call location is bound only when the state carries one; otherwise callLocationLayout is
        // left untouched by this render.
        state.callLocationState?.let { fragment.bindCallLocation(binding.callLocationLayout, it) }

        // Account name and email are pushed to the view model before the header views are filled,
        // on every render that carries account info.
        state.accountInfo?.let { account ->
            fragment.viewModelOf.apply {
                setAccountName(account.accountName)
                setAccountEmail(account.accountEmail)
            }
            binding.fullName.text = account.displayName
            binding.fullName.setTextColor(account.displayColor)
            binding.userEmailAddress.isVisible = account.isEmailVisible
            binding.userEmailAddress.text = account.emailText
        }

        // The four drop-downs get the fragment's adapters, the two checkboxes get their check
        // listeners, and each text field gets the watcher passed in for it.
        state.formState?.let { form ->
            // Form fields content + visibility
            AutoCompleteBinder.bind(
                field = form.countryField,
                inputLayout = binding.countryLayout,
                inputView = binding.countryInput,
                adapter = fragment.countryAdapterOf,
            )
            AutoCompleteBinder.bind(
                field = form.stateField,
                inputLayout = binding.stateLayout,
                inputView = binding.stateInput,
                adapter = fragment.provinceAdapterOf,
            )
            AutoCompleteBinder.bind(
                field = form.genderField,
                inputLayout = binding.genderLayout,
                inputView = binding.genderInput,
                adapter = fragment.genderAdapterOf,
            )
            AutoCompleteBinder.bind(
                field = form.referredByField,
                inputLayout = binding.referredByLayout,
                inputView = binding.referredByInput,
                adapter = fragment.referralAdapterOf,
            )
            CheckBoxBinder.bind(
                field = form.emailOptInField,
                inputLayout = binding.emailOptInLayout,
                checkbox = binding.emailOptInCheckbox,
                checkChangeListener = emailOptInListener,
            )
            // The opt-in value is copied from the form state to the view model right after the
            // checkbox is bound, so the view model holds the rendered value even without a user
            // click.
            fragment.viewModelOf.setEmailOptIn(form.emailOptInField.isChecked)
            LiabilityCheckBinder.bind(
                field = form.liabilityWaiverField,
                inputLayout = binding.liabilityWaiverLayout,
                checkbox = binding.liabilityWaiverCheckbox,
                checkChangeListener = liabilityListener,
            )
            TextFieldBinder.bind(
                field = form.cellPhoneField,
                inputLayout = binding.cellPhoneLayout,
                inputView = binding.cellPhoneInput,
                textWatcher = cellPhoneWatcher,
            )
            TextFieldBinder.bind(
                field = form.workPhoneField,
                inputLayout = binding.workPhoneLayout,
                inputView = binding.workPhoneInput,
                textWatcher = workPhoneWatcher,
            )
            TextFieldBinder.bind(
                field = form.homePhoneField,
                inputLayout = binding.homePhoneLayout,
                inputView = binding.homePhoneInput,
                textWatcher = homePhoneWatcher,
            )
            TextFieldBinder.bind(
                field = form.cityField,
                inputLayout = binding.cityLayout,
                inputView = binding.cityInput,
                textWatcher = cityWatcher,
            )
            TextFieldBinder.bind(
                field = form.streetAddressField,
                inputLayout = binding.streetAddressLayout,
                inputView = binding.streetAddressInput,
                textWatcher = addressWatcher,
            )
            TextFieldBinder.bind(
                field = form.postalCodeField,
                inputLayout = binding.postalCodeLayout,
                inputView = binding.postalCodeInput,
                textWatcher = zipWatcher,
            )
            TextFieldBinder.bind(
                field = form.emergencyEmailField,
                inputLayout = binding.emergencyContactEmailLayout,
                inputView = binding.emergencyContactEmailInput,
                textWatcher = emergencyEmailWatcher,
            )
            TextFieldBinder.bind(
                field = form.emergencyNameField,
                inputLayout = binding.emergencyContactNameLayout,
                inputView = binding.emergencyContactNameInput,
                textWatcher = emergencyNameWatcher,
            )
            TextFieldBinder.bind(
                field = form.emergencyPhoneField,
                inputLayout = binding.emergencyContactPhoneLayout,
                inputView = binding.emergencyContactPhoneInput,
                textWatcher = emergencyPhoneWatcher,
            )
            TextFieldBinder.bind(
                field = form.emergencyRelationshipField,
                inputLayout = binding.emergencyContactRelationshipLayout,
                inputView = binding.emergencyContactRelationshipInput,
                textWatcher = emergencyRelationshipWatcher,
            )
            TextFieldBinder.bind(
                field = form.middleNameField,
                inputLayout = binding.middleNameLayout,
                inputView = binding.middleNameInput,
                textWatcher = middleNameWatcher,
            )

            // Birthday has no binder and no watcher. Its visibility, enabled state, text and error
            // are set directly here.
            val birthdayField = form.birthdayField
            with(binding.birthdayLayout) {
                isVisible = birthdayField.visible
                isEnabled = birthdayField.enabled
            }
            with(binding.birthdayInput) {
                // The text is replaced on every render that carries a form, whatever the field
                // currently shows.
                setText(birthdayField.text)
            }
            binding.birthdayLayout.error = birthdayField.errorMessage
            // Because the gender error is set after its AutoCompleteBinder call, this value
            // replaces any error the binder set on genderLayout.
            binding.genderLayout.error = form.genderField.errorMessage

            // The section headers follow the form's own flags, separately from the visibility of
            // the fields beneath them.
            binding.emergencyContactInfoHeader.isVisible = form.isEmergencyInfoVisible
            binding.additionalInfoHeader.isVisible = form.isAdditionalInfoVisible
        }
    }
}
