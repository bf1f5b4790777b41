package com.weldaza.fma.feature.familyaccounts.presentation.view

import android.widget.PopupWindow
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

/** Acts for the chosen user and closes the picker. */
class UserSelectionClickHandler(
    private val userViewModel: UserViewModel,
    private val region: String?,
    private val popupWindow: PopupWindow,
) {
    fun onUserClick(user: FamilyAccountUser) {
        if (user.isDisabled) return
        userViewModel.selectUser(user.userId, region.orEmpty())
        popupWindow.dismiss()
    }
}
