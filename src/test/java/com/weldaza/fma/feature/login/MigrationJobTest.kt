package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.DialogInterface
import android.widget.Button
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.core.domain.subject
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode
import com.weldaza.fma.feature.login.presentation.PasswordRequirementState.ERROR
import com.weldaza.fma.feature.login.presentation.PasswordRequirementState.VALID
import com.weldaza.fma.feature.login.presentation.PasswordView
import com.weldaza.luckypunch36601.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An older account moving to a new sign-in, and one that cannot move. */
@RunWith(RobolectricTestRunner::class)
class MigrationJobTest : SignInTestSupport() {

    @Test
    fun `an account that must migrate chooses a new sign-in by the rules and signs in with it`() {
        useHostedSignIn(false)
        val activity = openSignIn(StartMode.LOGIN)
        activity.signInWithForm("legacy@example.com", "Legacy123")

        val email = waitFor("step two") { activity.findViewById<TextInputEditText>(R.id.email) }
        assertEquals("legacy@example.com", email.text.toString())
        val emailContainer = activity.findViewById<TextInputLayout>(R.id.emailContainer)
        val passwordView = activity.findViewById<PasswordView>(R.id.passwordView)
        val password = (passwordView.getChildAt(0) as TextInputLayout).editText!!
        val done = activity.findViewById<Button>(R.id.doneButton)

        // Password rules show on the password's rules, not under the email; nothing is sent.
        password.setText("short")
        done.performClick()
        assertEquals(listOf(ERROR, VALID, ERROR, ERROR), passwordView.states)
        assertNull(emailContainer.error)

        email.setText("legacy-at-example.com")
        password.setText("NewPass1!")
        pause()
        done.performClick()
        assertEquals(listOf(VALID, VALID, VALID, VALID), passwordView.states)
        assertEquals("Enter a valid email address", emailContainer.error)

        // An email another account has is refused by the server: the error shows, the form stays.
        email.setText("client@example.com")
        pause()
        done.performClick()
        dialogShowing("Something went wrong. Please try again.").getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        email.setText("legacy@example.com")
        pause()
        done.performClick()
        dialogShowing("Sign in with legacy@example.com and your new password.")
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val username = waitFor("the sign-in form") { activity.findViewById<TextInputEditText>(R.id.usernameEditText) }
        assertEquals("legacy@example.com", username.text.toString())
        activity.signInWithForm("legacy@example.com", "NewPass1!")
        waitUntil("the sign-in to end") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("7003", get<TokenStorage>().getToken()?.subject())
    }

    @Test
    fun `an account that cannot migrate is offered a new account`() {
        useHostedSignIn(false)
        val activity = openSignIn(StartMode.LOGIN)
        activity.signInWithForm("old@example.com", "Old12345")

        dialogShowing("Please create a new account to keep using the app.")
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the create-account landing") { "Create an account with email" in activity.texts() }
        assertTrue(get<TokenStorage>().getToken() == null)
    }
}
