package progresstracking

import app.network.api.ClientRanksApiFactory
import com.weldaza.fma.feature.profile.data.remote.ClientRanksRepositoryImpl
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import repository.ClientRankStatusRepository

/** Builds the client-ranks repository on the progress-tracking service at [baseUrl]. */
object ProgressTrackingRepositoryFactory {
    @JvmStatic
    fun createProgressTrackingRepository(okHttpClient: OkHttpClient, baseUrl: HttpUrl): ClientRankStatusRepository =
        ClientRanksRepositoryImpl(ClientRanksApiFactory.create(okHttpClient, baseUrl))
}
