package locator

import app.token.AccessTokenDelegate
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.data.services.AuthManager
import android.app.Application
import org.koin.java.KoinJavaComponent

/**
 * The services shared by the Volley APIs: one request queue, and the signed-in user's token for
 * APIs whose own token is missing or due for refresh.
 */
class ServiceLocator private constructor(application: Application) : AccessTokenDelegate {
    val requestQueue: RequestQueue =
        RequestQueue(DiskBasedCache(File(application.cacheDir, "volley")), BasicNetwork(HurlStack())).apply { start() }

    override fun currentAccessToken(): AccessToken? =
        KoinJavaComponent.get<AuthManager>(AuthManager::class.java).getAccessToken()

    companion object {
        @Volatile
        private var instance: ServiceLocator? = null

        @JvmStatic
        fun getServiceInstance(): ServiceLocator = instance ?: synchronized(this) {
            instance ?: ServiceLocator(KoinJavaComponent.get(Application::class.java)).also { instance = it }
        }

        /** The Volley client on the shared request queue. */
        @JvmStatic
        fun apiClient(): ApiClient = ApiClient(getServiceInstance().requestQueue)
    }
}
