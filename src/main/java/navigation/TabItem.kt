package navigation

import androidx.annotation.StringRes
import com.weldaza.luckypunch36601.R

/**
 * One row of the More tab (also imported as `moretabs.TabItem`: one class). [title] is the row's
 * text; [ClientCheckIn] shows the studio's own label for the check-in slot when it has one.
 */
sealed class TabItem(@StringRes val title: Int) {
    data class ClientCheckIn(
        val subscriberClientId: Any?,
        val primaryClientCheckInId: Any?,
        val checkInCode: String?,
        val tabLabel: String?,
    ) : TabItem(R.string.more_tab_client_check_in)

    object Membership : TabItem(R.string.more_tab_membership)
    object Settings : TabItem(R.string.more_tab_settings)
    object Locations : TabItem(R.string.more_tab_locations)
    object Home : TabItem(R.string.more_tab_home)
    object Schedule : TabItem(R.string.more_tab_schedule)
    object Messages : TabItem(R.string.more_tab_messages)
    object Classes : TabItem(R.string.more_tab_classes)
    object PayTabItem : TabItem(R.string.more_tab_pay)
    object Buy : TabItem(R.string.more_tab_buy)
    object SignOutTabItem : TabItem(R.string.more_tab_sign_out)
    object SignIn : TabItem(R.string.sign_in_title)
    object Register : TabItem(R.string.more_tab_register)
}
