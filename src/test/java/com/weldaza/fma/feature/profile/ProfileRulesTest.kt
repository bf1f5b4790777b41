package com.weldaza.fma.feature.profile

import android.app.Application
import com.galrelor.fitmetrix.api.model.param.ClientRankStatusParam
import com.google.gson.JsonParser
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.book.ClassesHarness.Companion.moveClass
import com.weldaza.fma.feature.profile.domain.ProfileStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsCountState
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import repository.ClientRankStatusRepository

/** The rules the profile header rests on: when the class count shows, and how ranks are read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileRulesTest {
    private var harness: ClassesHarness? = null

    @After
    fun stop() {
        harness?.stop()
    }

    private fun start(signedInVisits: Int, countVisible: Boolean = true) = ClassesHarness {
        moveClass("3001", ZonedDateTime.now(ClassesHarness.ZONE).minusDays(1).withHour(9).withMinute(0))
        repeat(signedInVisits) {
            getAsJsonArray("visits").add(
                JsonParser.parseString("""{"id":"88$it","userId":"7001","classId":"3001","lateCancelled":false,"signedIn":true}""")
            )
        }
        // A visit not signed in to does not count.
        getAsJsonArray("visits").add(
            JsonParser.parseString("""{"id":"8899","userId":"7001","classId":"3001","lateCancelled":false,"signedIn":false}""")
        )
        getAsJsonArray("owners").forEach { it.asJsonObject.addProperty("visitCountVisible", countVisible) }
    }.also { harness = it; it.signIn() }

    private fun countState(h: ClassesHarness) = runBlocking { h.get<GetVisitsCountState>()(null).first() }

    @Test
    fun `the class count shows only when the owner shows it and there is at least one signed-in class`() {
        assertEquals(ProfileStatus.ClassCountStatus(2), countState(start(signedInVisits = 2)))
        stop()
        assertEquals(ProfileStatus.ClassCountHidden, countState(start(signedInVisits = 0)))
        stop()
        assertEquals(ProfileStatus.ClassCountHidden, countState(start(signedInVisits = 2, countVisible = false)))
    }

    @Test
    fun `ranks - short colors are expanded, the class count adds signed-in visits, and the status filter applies`() {
        val h = start(signedInVisits = 1)
        val ranks = h.get<ClientRankStatusRepository>()
        val all = runBlocking { ranks.getClientRankStatuses("100001", "36601", true, ClientRankStatusParam.All) }
        val rank = all.single()
        assertEquals(9, rank.classCount)
        assertEquals("#3366cc", rank.rankInfo?.color?.hex)
        assertEquals("#ffcc00", rank.rankInfo?.badgeColor?.hex)
        assertEquals("Glove Levels", rank.programInfo?.programName)
        assertEquals(emptyList<Any>(), runBlocking { ranks.getClientRankStatuses("100001", "36601", true, ClientRankStatusParam.Completed) })
    }
}
