package spots

import com.galrelor.pickaspot.api.PickASpotApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sets up the pick-a-spot service: the HTTP client and environment must be set before initialize
 * builds the API that the pick-a-spot use cases call.
 */
object PickASpotConfig {
    private var httpClient: OkHttpClient? = null
    private var environment: PickASpotApi.Environment? = null

    @Volatile
    var api: PickASpotApi? = null
        private set

    fun setHttpClient(httpClient: OkHttpClient) {
        this.httpClient = httpClient
    }

    fun setEnvironment(environment: PickASpotApi.Environment) {
        this.environment = environment
    }

    fun initialize() {
        val client = checkNotNull(httpClient) { "setHttpClient must be called before initialize" }
        val env = checkNotNull(environment) { "setEnvironment must be called before initialize" }
        api = Retrofit.Builder()
            .baseUrl(env.baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PickASpotApi::class.java)
    }
}
