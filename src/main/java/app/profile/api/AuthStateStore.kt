package app.profile.api

import android.content.Context
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor

/**
 * What the signed-in user's identity brought with it: the related (family) accounts and the one
 * the user acts for, as FamilyAccountInteractor keeps them.
 */
class AuthStateStore(context: Context) {
    private val preferences =
        context.getSharedPreferences(FamilyAccountInteractor.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** Forgets them, as at sign-out. */
    fun clear() {
        preferences.edit()
            .remove(FamilyAccountInteractor.SELECTED_ACCOUNT_KEY)
            .remove(FamilyAccountInteractor.RELATED_ACCOUNTS_KEY)
            .apply()
    }
}
