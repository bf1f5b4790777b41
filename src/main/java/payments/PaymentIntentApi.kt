package payments

import android.app.Application
import app.access.AccessParams
import app.token.AccessTokenDelegate
import com.android.volley.RequestQueue
import com.galrelor.android.api.VolleySalesApi
import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/**
 * The sales (cart, catalog and payment) API, sent through Volley. initialize must run first;
 * the token, delegate and extra headers set afterwards apply to every later request.
 */
object PaymentIntentApi {
    private var volleyApi: VolleySalesApi? = null

    @Volatile
    private var headers: Map<String, String> = emptyMap()

    @JvmStatic
    fun initialize(application: Application, requestQueue: RequestQueue, accessParams: AccessParams) {
        volleyApi = VolleySalesApi(requestQueue, accessParams, application)
    }

    @JvmStatic
    fun setAccessToken(accessToken: AccessToken?) {
        volleyApi?.getTokenManager()?.setAccessToken(accessToken)
    }

    @JvmStatic
    fun setDelegate(delegate: AccessTokenDelegate?) {
        volleyApi?.getTokenManager()?.setDelegate(delegate)
    }

    /** Headers sent with every request besides the access params' own. */
    @JvmStatic
    fun setHeaders(headers: Map<String, String>) {
        this.headers = headers
    }
}
