package request

import app.net.BaseRequest
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.JsonObject
import locator.ServiceLocator
import norsator.EndpointHolder

/**
 * The legacy push registration (used while the MPNS registration is off): the device's token for a
 * location and its client, sent to the backend's push service (POST push/registrations).
 */
class PushRegistrationRequest(
    gymId: String,
    clientId: String,
    deviceToken: String,
    listener: Response.Listener<JsonObject>,
    errorListener: Response.ErrorListener,
) : BaseRequest<JsonObject>(
    Method.POST,
    EndpointHolder.getEndpoint().baseUrl + "push/registrations",
    JsonObject::class.java,
    null,
    Gson().toJson(mapOf("gymId" to gymId, "clientId" to clientId, "deviceToken" to deviceToken, "platform" to "Android")),
    listener,
    errorListener,
) {
    fun send() {
        ServiceLocator.getServiceInstance().requestQueue.add(this)
    }
}
