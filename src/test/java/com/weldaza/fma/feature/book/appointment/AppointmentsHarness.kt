package com.weldaza.fma.feature.book.appointment

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.profile.api.SettingsRepository
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.di.appointmentsModule
import com.weldaza.fma.core.di.networkingQualifier
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.data.LocationApi
import com.weldaza.fma.feature.location.data.SettingsRepositoryImpl
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import credentials.CredentialsManager
import java.time.LocalDate
import norsator.EndpointHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import owner.OwnerIdSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app as the Application starts it (under Robolectric), pointed at a fresh stand-in backend,
 * with the appointments module loaded and Lucky Punch Downtown (location 1) chosen. The location
 * and family-account registrations below are the other areas' (start, classes), which load them in
 * their own modules.
 */
class AppointmentsHarness(seedChanges: JsonObject.() -> Unit = {}) {
    val backend: StandInBackend = StandInBackend.start(StandInBackend.readSeed().apply(seedChanges)).pointAppHere()
    val context: Context = ApplicationProvider.getApplicationContext()

    init {
        EndpointHolder.initialize()
        // The credentials singleton outlives a test's Application under Robolectric; this test's
        // one reads this test's preferences.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        context.getSharedPreferences("bma.credentials", Context.MODE_PRIVATE).edit()
            .putString("gyms", """[{"id":"1","siteId":"36601","name":"Lucky Punch Downtown"},{"id":"2","siteId":"36601","name":"Lucky Punch Riverside"}]""")
            .putString("gym_id", "1")
            .commit()
        loadKoinModules(listOf(otherAreas, appointmentsModule))
    }

    /** Signs the seed's client (identity user 7001) in. */
    fun signIn(userId: String = "7001") {
        val payload = Base64.encodeToString("""{"sub":"$userId"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        get<TokenStorage>().storeToken(
            AccessToken("access", "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, idToken = "e30.$payload.sig")
        )
    }

    inline fun <reified T : Any> get(): T = KoinJavaComponent.get(T::class.java)

    fun stop() = runEach({ endWork(backend) }, ::stopKoinAfterStart, backend::stop)

    companion object {
        private val otherAreas = module {
            single<LocationApi> {
                Retrofit.Builder().baseUrl(get<RemoteConfig>().getEndpoint().baseUrl)
                    .client(get(networkingQualifier()))
                    .addConverterFactory(GsonConverterFactory.create(get()))
                    .build().create(LocationApi::class.java)
            }
            single<SettingsRepository> { SettingsRepositoryImpl(get()) }
            single { CredentialsManager.getInstance(androidContext()) }
            single { OwnerIdSource(androidContext()) }
            factory { GetSelectedGymId(get()) }
            factory { GetGymInfo(get()) }
            factory { GetSelectedLocation(get(), get()) }
            factory { GetSiteSettings(get(), get()) }
            factory { GetGymSettings(get(), get()) }
            single { FamilyAccountInteractor(androidContext()) }
            factory { GetFamilyAccountSettings(get()) }
            factory { GetSelectedIdentityUserId(get(), get()) }
        }

        /** Gives the seed's client a pass for the Personal Training program (one session). */
        fun JsonObject.personalTrainingPass(sessions: Int = 1) {
            getAsJsonArray("passes").add(JsonParser.parseString(
                """{"id": "7102", "clientId": "100001", "pricingOptionId": "5003", "name": "Personal Training Single", "remaining": $sessions, "expiresInDays": 30}"""
            ))
        }

        /** The day after tomorrow, so every seeded hour of it is still ahead. */
        fun later(): LocalDate = LocalDate.now().plusDays(2)
    }
}
