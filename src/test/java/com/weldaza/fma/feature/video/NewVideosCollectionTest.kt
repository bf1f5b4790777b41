package com.weldaza.fma.feature.video

import backend.StandInBackend
import c6.VideoCollectionState
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.video.domain.interactor.GetNewVideosCollection
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import credentials.CredentialsManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Home tab's new-videos module: signed out it asks to sign in, signed in it lists the newest videos. */
@RunWith(RobolectricTestRunner::class)
class NewVideosCollectionTest {
    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId(null) },
        ::stopKoinAfterStart,
    )

    @Test
    fun `signed out the module asks to sign in, signed in it shows the studio's newest videos`() = runBlocking {
        CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId("1")
        val newVideos = koin.get<GetNewVideosCollection>()
        assertEquals(VideoCollectionState.Unauthenticated, withTimeout(10_000) { newVideos().first() })

        koin.get<TokenStorage>().storeToken(AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE))
        val loaded = withTimeout(10_000) { newVideos().first { it !is VideoCollectionState.Loading } }
        assertEquals(
            listOf("Core Burner", "Power Combos", "Jab Cross Basics"),
            (loaded as VideoCollectionState.Loaded).videos.map { it.title }
        )
    }

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StandInBackend.start().pointAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
