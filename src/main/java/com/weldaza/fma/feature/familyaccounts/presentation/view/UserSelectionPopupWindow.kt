/*
 * Shows a focusable popup listing users from a UserViewModel under a title, placed below an anchor
 * with centres aligned. Construction inflates a data-bound layout, wires a UserAdapter whose click
 * handler gets the view model, region and this popup, then measures the content so showCentered
 * can read its width.
 */
package com.weldaza.fma.feature.familyaccounts.presentation.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.R
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.familyaccounts.presentation.UserAdapter
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import databinding.UserSelectionPopupBinding
import decoration.CheckoutColumnScope

class UserSelectionPopupWindow(
    context: Context,
    layoutInflater: LayoutInflater,
    lifecycleOwner: LifecycleOwner,
    userViewModel: UserViewModel,
    @StringRes titleResId: Int,
    region: String?,
) : PopupWindow(context) {

    init {
        initialize(
            context,
            layoutInflater,
            lifecycleOwner,
            userViewModel,
            titleResId,
            region,
        )
        // Must follow initialize, which sets contentView; measuring at natural size fills
        // measuredWidth before any show call.
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED,
        )
    }

    private fun initialize(
        context: Context,
        layoutInflater: LayoutInflater,
        lifecycleOwner: LifecycleOwner,
        userViewModel: UserViewModel,
        @StringRes titleResId: Int,
        region: String?,
    ) {
        setBackgroundDrawable(
            AppCompatResources.getDrawable(context, R.drawable.abc_popup_background_mtrl_mult)
        )
        // Focusable so the popup takes key input such as Back while shown.
        isFocusable = true

        val binding = UserSelectionPopupBinding.inflate(layoutInflater)
        // Lets bound LiveData expressions update with the owner's lifecycle.
        binding.lifecycleOwner = lifecycleOwner
        binding.viewModel = userViewModel

        binding.title.text = context.getString(titleResId)
        binding.list.adapter = UserAdapter(
            lifecycleOwner,
            UserSelectionClickHandler(userViewModel, region, this),
        )
        binding.list.addItemDecoration(
            CheckoutColumnScope(
                context,
                com.weldaza.luckypunch36601.R.drawable.list_divider_with_horizontal_margin,
                orientation = RecyclerView.VERTICAL,
            )
        )

        contentView = binding.root
    }

    fun showCentered(anchor: View) {
        // Shifts left by half the width difference: a 400 px popup under a 200 px anchor gives
        // -100, so the centres line up; a wider anchor gives a positive shift.
        val xOffset = -(contentView.measuredWidth - anchor.width) / 2
        val yOffset = 0
        super.showAsDropDown(anchor, xOffset, yOffset, Gravity.CENTER_HORIZONTAL)
    }

}
