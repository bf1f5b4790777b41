package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.profile.api.TokenManager
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.launchdarkly.sdk.android.LDClient
import com.weldaza.fma.core.domain.subject
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.luckypunch36601.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Signing in: the app's form, the hosted page and a social provider, creating an account. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : SignInTestSupport() {

    @Test
    fun `the form checks its fields, refuses a wrong password and signs in`() {
        useHostedSignIn(false)
        val activity = openSignIn(StartMode.LOGIN)
        val username = activity.findViewById<TextInputEditText>(R.id.usernameEditText)
        val password = activity.findViewById<TextInputEditText>(R.id.passwordEditText)
        val usernameLayout = activity.findViewById<TextInputLayout>(R.id.usernameInputLayout)

        username.requestFocus()
        password.requestFocus()
        assertEquals("Enter your email", usernameLayout.error)

        username.setText("  client@example.com ")
        username.requestFocus()
        password.requestFocus()
        assertEquals("client@example.com", username.text.toString())
        assertNull(usernameLayout.error)

        password.setText("Wrong1234")
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil("the refusal") { "The email or password is not correct." in activity.texts() }
        assertNull(get<TokenStorage>().getToken())

        password.setText("Punch1234")
        activity.tapCompose("Sign in")
        waitUntil("the sign-in to end") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("7001", get<TokenStorage>().getToken()?.subject())
        assertTrue(get<TokenManager>().isTokenValid())
        assertEquals("7001", LDClient.get().context.key)
    }

    @Test
    fun `the hosted page signs in, a refused attempt offering to try again`() {
        useHostedSignIn(true)
        val activity = openSignIn(StartMode.LOGIN)

        val page = answerSignInPage(activity, mapOf("email" to "client@example.com", "password" to "Wrong1234"))
        assertEquals(backend.url + "identity/connect/authorize", page.buildUpon().clearQuery().build().toString())
        val dialog = waitFor("the error dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertTrue("The sign-in did not complete." in texts(dialog.window!!.decorView))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        answerSignInPage(activity, mapOf("email" to "client@example.com", "password" to "Punch1234"))
        waitUntil("the sign-in to end") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val token = get<TokenStorage>().getToken()!!
        assertNotNull(token.idToken)
        assertEquals("7001", token.subject())
    }

    @Test
    fun `a social provider signs in from the create-account landing`() {
        useHostedSignIn(true)
        val activity = openSignIn(StartMode.CREATE_ACCOUNT)
        val google = activity.findViewById<Button>(R.id.continueWithGoogleButton)
        waitUntil("the studio's sign-in settings") { google.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.continueWithFacebookButton).visibility)

        google.performClick()
        val page = answerSignInPage(activity, mapOf("email" to "client@example.com"))
        assertEquals("idp:google", page.getQueryParameter("acr_values"))
        waitUntil("the sign-in to end") { activity.isFinishing }
        assertEquals("7001", get<TokenStorage>().getToken()?.subject())
    }

    @Test
    fun `after the screen is recreated, a social provider still signs in from the create-account landing`() {
        useHostedSignIn(true)
        val intent = Intent(ApplicationProvider.getApplicationContext(), AuthenticationActivity::class.java)
            .putExtras(AuthenticationArgs(StartMode.CREATE_ACCOUNT).toBundle())
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().recreate().get()
        val google = activity.findViewById<Button>(R.id.continueWithGoogleButton)
        waitUntil("the studio's sign-in settings") { google.visibility == View.VISIBLE }

        google.performClick()
        answerSignInPage(activity, mapOf("email" to "client@example.com"))
        waitUntil("the sign-in to end") { activity.isFinishing }
        assertEquals("7001", get<TokenStorage>().getToken()?.subject())
    }

    @Test
    fun `creating an account with email on the landing makes the account and signs in`() {
        useHostedSignIn(true)
        val activity = openSignIn(StartMode.CREATE_ACCOUNT)
        waitUntil("the landing") { "Create an account with email" in activity.texts() }

        activity.tapCompose("Create an account with email")
        val page = answerSignInPage(
            activity,
            mapOf("email" to "nia@example.com", "password" to "Boxing123", "firstName" to "Nia", "lastName" to "Moss", "countryCode" to "US")
        )
        assertEquals("create", page.getQueryParameter("prompt"))
        waitUntil("the sign-in to end") { activity.isFinishing }
        val account = backend.store.find("clients", "email", "nia@example.com")!!
        assertEquals(account.get("userId").asString, get<TokenStorage>().getToken()?.subject())
    }

    @Test
    fun `forgot password opens its page, and an unverified account can have the email sent again`() {
        useHostedSignIn(false)
        val activity = openSignIn(StartMode.LOGIN)

        activity.findViewById<TextView>(R.id.forgotPassword).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(backend.url + "identity/Account/ForgotPassword", page.dataString)

        activity.findViewById<TextInputEditText>(R.id.usernameEditText).setText("unverified@example.com")
        activity.findViewById<TextInputEditText>(R.id.passwordEditText).apply {
            setText("Punch1234")
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        waitUntil("the unverified message") { "Email not verified" in activity.texts() }
        activity.findViewById<Button>(R.id.messageAction).performClick()
        waitUntil("the snackbar") { "Verification email sent." in activity.texts() }
        val sent = backend.store.collection("verificationEmails").last().asJsonObject
        assertEquals("unverified@example.com", sent.get("email").asString)
        assertEquals("36601", sent.get("siteId").asString)
        assertNull(get<TokenStorage>().getToken())
    }
}
