package com.weldaza.fma.feature.familyaccounts.domain.interactor

import android.content.Context
import com.weldaza.fma.core.domain.UseCase

/**
 * The family member the user is acting for: null while they act for themselves. The choice and the
 * user's related accounts are kept in the app's private preferences.
 */
class FamilyAccountInteractor(context: Context) : UseCase<Unit, String?> {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun invoke(param: Unit): String? = preferences.getString(SELECTED_ACCOUNT_KEY, null)

    fun getAccountId(): String? = invoke(Unit)

    fun relatedAccountIds(): Set<String> = preferences.getStringSet(RELATED_ACCOUNTS_KEY, null).orEmpty()

    /** Acts for the family member with this id from now on; null acts for the user themselves. */
    fun selectAccount(accountId: String?) = preferences.edit().putString(SELECTED_ACCOUNT_KEY, accountId).apply()

    fun setRelatedAccountIds(accountIds: Set<String>) = preferences.edit().putStringSet(RELATED_ACCOUNTS_KEY, accountIds).apply()

    companion object {
        const val PREFERENCES_NAME = "bma.family_accounts"
        const val SELECTED_ACCOUNT_KEY = "selected_account_id"
        const val RELATED_ACCOUNTS_KEY = "related_account_ids"
    }
}
