package com.weldaza.fma.feature.book

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.pickaspot.api.PickASpotApi
import com.google.gson.JsonObject
import com.weldaza.fma.core.di.appModules
import com.weldaza.fma.core.di.classesModule
import com.weldaza.fma.core.di.networkingQualifier
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import java.time.ZoneId
import java.time.ZonedDateTime
import norsator.EndpointHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.java.KoinJavaComponent
import spots.PickASpotConfig

/**
 * Starts the stand-in backend and the app's Koin modules for the class jobs; the user is signed in
 * as the seed's client (user 7001) at the Downtown location.
 */
class ClassesHarness(seedChanges: JsonObject.() -> Unit = {}) {
    val zone: ZoneId = ZONE
    val backend: StandInBackend = StandInBackend.start(StandInBackend.readSeed().apply(seedChanges)).pointAppHere()
    private val context: Context = ApplicationProvider.getApplicationContext()

    // A start that fails stops what it started: the test's teardown does not run then.
    init {
        try {
            EndpointHolder.initialize()
            context.getSharedPreferences("bma.credentials", Context.MODE_PRIVATE).edit()
                .putString("gyms", """[{"id":"1","siteId":"36601","name":"Lucky Punch Downtown"},{"id":"2","siteId":"36601","name":"Lucky Punch Riverside"}]""")
                .putString("gym_id", "1")
                .commit()
            startKoin {
                androidContext(context)
                modules(appModules { arrayOf(classesModule) })
            }
            PickASpotConfig.setHttpClient(get(networkingQualifier()))
            PickASpotConfig.setEnvironment(get<PickASpotApi.Environment>())
            PickASpotConfig.initialize()
        } catch (e: Throwable) {
            stop()
            throw e
        }
    }

    fun signIn(userId: String = "7001") {
        val payload = Base64.encodeToString("""{"sub":"$userId"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        get<TokenStorage>().storeToken(
            AccessToken("access", "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, idToken = "e30.$payload.sig")
        )
    }

    inline fun <reified T : Any> get(qualifier: org.koin.core.qualifier.Qualifier? = null): T =
        KoinJavaComponent.get(T::class.java, qualifier)

    fun stop() = runEach({ endWork(backend) }, ::stopKoinAfterStart, backend::stop)

    companion object {
        /** The studio's time zone in the seed. */
        val ZONE: ZoneId = ZoneId.of("America/New_York")

        /** Moves a seed class to start at the given time (studio time zone), counted from today. */
        fun JsonObject.moveClass(id: String, start: ZonedDateTime) {
            val today = ZonedDateTime.now(start.zone).toLocalDate()
            getAsJsonArray("classes").map { it.asJsonObject }.single { it.get("id").asString == id }.apply {
                addProperty("dayOffset", java.time.temporal.ChronoUnit.DAYS.between(today, start.toLocalDate()))
                addProperty("start", start.toLocalTime().withSecond(0).withNano(0).toString())
            }
        }
    }
}
