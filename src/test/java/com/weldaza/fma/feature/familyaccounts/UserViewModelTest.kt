package com.weldaza.fma.feature.familyaccounts

import android.app.Application
import android.os.Looper
import app.profile.api.TokenManager
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Acting for a family member: the users load from the backend and a choice sticks for the booking calls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserViewModelTest {
    private val harness = ClassesHarness().apply { signIn() }

    @After
    fun stop() = harness.stop()

    private fun loaded(): UserViewModel = harness.get<UserViewModel>().apply {
        loadUser()
        val deadline = System.currentTimeMillis() + 10_000
        while (isUserReady().value != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun switchingToAFamilyMemberActsForThemUntilSwitchedBack() {
        val users = loaded()
        assertEquals(listOf("Alex Kim", "Riley Kim"), users.familyUsers.value?.map { it.name })
        assertTrue(users.hasRelatedUsers.value!!)
        assertNull(users.selectedUserName.value)

        users.selectUser(IdentityUserId("7005"), "buy")
        assertEquals("Riley", users.selectedUserName.value)
        assertEquals(IdentityUserId("7005"), runBlocking { harness.get<GetSelectedIdentityUserId>()(Unit) })
        // A new screen's view model starts with the same choice.
        assertEquals("7005", loaded().selectedIdentityUserId())

        users.selectUser(IdentityUserId("9999"), "buy")
        assertEquals("7005", users.selectedIdentityUserId())
        users.selectUser(IdentityUserId("7001"), "buy")
        assertEquals(IdentityUserId("7001"), runBlocking { harness.get<GetSelectedIdentityUserId>()(Unit) })
    }

    @Test
    fun signingOutAfterSwitchingToAFamilyMemberForgetsTheOwnerAndTheMember() {
        val users = loaded()
        users.selectUser(IdentityUserId("7005"), "buy")
        assertEquals("Alex", users.linkedUser.value?.firstName)
        assertTrue(users.isOrganizingParent.value!!)

        harness.get<TokenManager>().clearToken()
        users.reloadUsers()
        val deadline = System.currentTimeMillis() + 10_000
        while (users.familyUsers.value?.isNotEmpty() == true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(emptyList<Any>(), users.familyUsers.value)
        assertNull(users.linkedUser.value)
        assertNull(users.firstName.value)
        assertFalse(users.isOrganizingParent.value!!)
    }
}
