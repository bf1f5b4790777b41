package com.weldaza.fma.feature.login

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.galrelor.connect.utils.OpenIdProvider
import com.weldaza.fma.feature.authentication.domain.interactor.MigrationUser
import com.weldaza.fma.feature.login.presentation.param.MigrationParam
import com.weldaza.luckypunch36601.R
import org.json.JSONObject

// The sign-in graph's (res/navigation/authentication.xml) actions and arguments.

private data class Action(override val actionId: Int, override val arguments: Bundle = Bundle()) : NavDirections

@Suppress("DEPRECATION")
private fun Bundle.provider(): OpenIdProvider = getSerializable("provider") as OpenIdProvider

@Suppress("DEPRECATION")
private inline fun <reified T> Bundle.parcel(key: String): T = checkNotNull(getParcelable(key)) { "Missing argument $key" }

object LoginDirections {
    fun actionToMigration(migrationParam: MigrationParam): NavDirections =
        Action(R.id.action_login_to_migration, bundleOf("migrationParam" to migrationParam))

    fun actionToCreateAccount(): NavDirections = Action(R.id.action_login_to_create_account)

    fun actionToSignIn(provider: OpenIdProvider, title: String): NavDirections =
        Action(R.id.action_login_to_sign_in, bundleOf("provider" to provider, "title" to title))
}

data class LoginFragmentArgs(val isCreateAccount: Boolean = false, val username: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LoginFragmentArgs(bundle.getBoolean("isCreateAccount"), bundle.getString("username"))
    }
}

object CreateAccountLandingFragmentDirections {
    fun toProviderSignUp(provider: OpenIdProvider, title: String): NavDirections =
        Action(R.id.action_create_account_to_provider, bundleOf("provider" to provider, "title" to title))

    fun toSignIn(): NavDirections = Action(R.id.action_create_account_to_sign_in)
}

data class ThirdPartyAuthFragmentArgs(val provider: OpenIdProvider, val title: String?, val token: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ThirdPartyAuthFragmentArgs(bundle.provider(), bundle.getString("title"), bundle.getString("token"))
    }
}

/** The provider and token of a failed hosted sign-in, carried to its error dialog as text. */
data class ThirdPartyAuthParams(val provider: OpenIdProvider, val token: String?) {
    fun encode(): String = JSONObject().put("provider", provider.name).put("token", token).toString()

    companion object {
        fun parse(text: String): ThirdPartyAuthParams = JSONObject(text).let {
            ThirdPartyAuthParams(OpenIdProvider.valueOf(it.getString("provider")), it.optString("token").ifEmpty { null })
        }
    }
}

object ThirdPartyAuthDirections {
    fun toError(title: String, message: String, authParams: String): NavDirections =
        Action(R.id.action_third_party_auth_to_error, bundleOf("title" to title, "message" to message, "authParams" to authParams))

    fun toRetry(provider: OpenIdProvider, token: String?): NavDirections =
        Action(R.id.action_third_party_auth_retry, bundleOf("provider" to provider, "token" to token))
}

data class ThirdPartyAuthErrorDialogFragmentArgs(val title: String, val message: String, val authParams: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ThirdPartyAuthErrorDialogFragmentArgs(
            bundle.getString("title").orEmpty(), bundle.getString("message").orEmpty(), bundle.getString("authParams").orEmpty()
        )
    }
}

data class MigrationStepOneFragmentArgs(val migrationParam: MigrationParam) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MigrationStepOneFragmentArgs(bundle.parcel("migrationParam"))
    }
}

data class MigrationStepTwoFragmentArgs(val user: MigrationUser) : NavArgs {
    fun toBundle(): Bundle = bundleOf("user" to user)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MigrationStepTwoFragmentArgs(bundle.parcel("user"))
    }
}

object MigrationDirections {
    fun toStepTwo(user: MigrationUser): NavDirections =
        Action(R.id.action_migration_to_step_two, MigrationStepTwoFragmentArgs(user).toBundle())

    /** Back to the sign-in form, the migrated account's email filled in. */
    fun toSuccess(email: String): NavDirections = Action(R.id.action_migration_to_success, bundleOf("username" to email))
}
