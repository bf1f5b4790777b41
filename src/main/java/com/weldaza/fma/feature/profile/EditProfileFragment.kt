package com.weldaza.fma.feature.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.databinding.CallLocationLayoutBinding
import app.databinding.FragmentEditProfileBinding
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.CallLocationState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.views.LiabilitySignatureActivity
import com.weldaza.luckypunch36601.R
import java.util.Calendar
import similarity.SimilarityMatcher

/**
 * The edit-profile form: the renderer draws each state, the pickers' adapters come from their
 * factories, and each field's change is sent to the view model as an edit.
 */
class EditProfileFragment : Fragment(R.layout.fragment_edit_profile) {

    val viewModelOf: EditSubscriberClientProfileViewModel by lazy {
        EditProfileViewModelProvider(this, null, KoinViewModelFactoryProvider(this), null)() as EditSubscriberClientProfileViewModel
    }
    var countryAdapterOf: AutoCompleteAdapter<Country>? = null
    var provinceAdapterOf: AutoCompleteAdapter<Province>? = null
    var genderAdapterOf: AutoCompleteAdapter<Gender>? = null
    var referralAdapterOf: AutoCompleteAdapter<ReferralType>? = null

    /** Signing the waiver happens on its own screen; the box stays checked only when it succeeded. */
    private val liabilitySignature = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModelOf.edit { copy(liabilityWaiverSigned = result.resultCode == Activity.RESULT_OK) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentEditProfileBinding.bind(view)
        with(binding.appToolbar.toolbar) {
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { requireActivity().finish() }
            inflateMenu(R.menu.one_action_menu)
            menu.findItem(R.id.menu_item).setTitle(R.string.action_save)
            setOnMenuItemClickListener { viewModelOf.save(); true }
        }
        val renderer = ProfileStateRenderer(
            binding = binding,
            fragment = this,
            emailOptInListener = CompoundButton.OnCheckedChangeListener { _, checked -> viewModelOf.changeEmailOptIn(checked) },
            liabilityListener = CompoundButton.OnCheckedChangeListener { _, checked ->
                if (checked) liabilitySignature.launch(Intent(requireContext(), LiabilitySignatureActivity::class.java))
            },
            cellPhoneWatcher = watcher { copy(cellPhone = it) },
            workPhoneWatcher = watcher { copy(workPhone = it) },
            homePhoneWatcher = watcher { copy(homePhone = it) },
            cityWatcher = watcher { copy(city = it) },
            addressWatcher = watcher { copy(streetAddress = it) },
            zipWatcher = watcher { copy(postalCode = it) },
            emergencyEmailWatcher = watcher { copy(emergencyContactEmail = it) },
            emergencyNameWatcher = watcher { copy(emergencyContactName = it) },
            emergencyPhoneWatcher = watcher { copy(emergencyContactPhone = it) },
            emergencyRelationshipWatcher = watcher { copy(emergencyContactRelationship = it) },
            middleNameWatcher = watcher { copy(middleName = it) },
        )
        binding.birthdayInput.isFocusable = false
        binding.birthdayInput.setOnClickListener { pickBirthday() }

        val similarity = SimilarityMatcher.LEVENSHTEIN
        viewModelOf.countries.observe(viewLifecycleOwner) { items ->
            countryAdapterOf = CountryAdapterFactory(this, android.R.layout.simple_dropdown_item_1line, 0, items, similarity, FILTER_THRESHOLD) { "" }()
                .also { binding.countryInput.setAdapter(it); onItemClick(binding.countryInput, CountryItemClickListener(it, this)) }
        }
        viewModelOf.provinces.observe(viewLifecycleOwner) { items ->
            provinceAdapterOf = ProvinceAdapterFactory(this, android.R.layout.simple_dropdown_item_1line, 0, items, similarity, FILTER_THRESHOLD) { "" }()
                .also { binding.stateInput.setAdapter(it); onItemClick(binding.stateInput, ProvinceItemClickListener(it, this)) }
        }
        viewModelOf.provinces.observe(viewLifecycleOwner, StateListObserver(binding))
        viewModelOf.genders.observe(viewLifecycleOwner) { items ->
            genderAdapterOf = GenderAdapterFactory(this, android.R.layout.simple_dropdown_item_1line, 0, items)()
                .also { binding.genderInput.setAdapter(it); onItemClick(binding.genderInput, GenderItemClickListener(it, this)) }
        }
        viewModelOf.referralTypes.observe(viewLifecycleOwner) { items ->
            referralAdapterOf = ReferralTypeAdapterFactory(this, android.R.layout.simple_dropdown_item_1line, 0, items)()
                .also { binding.referredByInput.setAdapter(it); onItemClick(binding.referredByInput, ReferralTypeItemClickListener(it, this)) }
        }
        viewModelOf.state.observe(viewLifecycleOwner, renderer)
    }

    fun profileMenuItem(binding: FragmentEditProfileBinding): MenuItem? = binding.appToolbar.toolbar.menu.findItem(R.id.menu_item)

    fun reloadProfile() = viewModelOf.reload()

    fun bindCallLocation(binding: CallLocationLayoutBinding, state: CallLocationState) {
        when (state) {
            is CallLocationState.Available -> {
                binding.callLocationMessage.text = getString(R.string.contact_title_phone, state.locationName)
                binding.callLocationPhone.text = state.phoneNumber
                binding.callLocationPhone.setOnClickListener(CopyPhoneNumberAction(state))
            }
            CallLocationState.Unavailable -> {
                binding.callLocationMessage.setText(R.string.call_us_to_customize_your_service)
                binding.callLocationPhone.text = ""
                binding.callLocationPhone.setOnClickListener(null)
            }
        }
    }

    private fun onItemClick(view: AutoCompleteTextView, listener: (AutoCompleteTextView, Int) -> Unit) {
        view.setOnItemClickListener { _, _, position, _ -> listener(view, position) }
    }

    private fun watcher(change: SubscriberClientProfileEditorState.(String) -> SubscriberClientProfileEditorState) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString().orEmpty()
            viewModelOf.edit { change(text) }
        }
    }

    private fun pickBirthday() {
        val today = Calendar.getInstance()
        DatePickerDialog(requireContext(), { _, year, month, day ->
            viewModelOf.edit { copy(birthDate = "%04d-%02d-%02d".format(year, month + 1, day)) }
        }, today.get(Calendar.YEAR) - 30, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }

    private companion object {
        const val FILTER_THRESHOLD = 0.6
    }
}
