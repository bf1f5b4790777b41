package app.clients

import com.android.volley.Response
import com.weldaza.fma.model.GetClientsResponse
import payments.PaymentIntentApi

/** Reads the signed-in user's client record at the chosen site; execute sends it. */
class GetClientsRequest(
    errorListener: Response.ErrorListener,
    listener: Response.Listener<GetClientsResponse>,
    includeInactive: Boolean,
) : app.net.BaseRequest<GetClientsResponse>(
    com.android.volley.Request.Method.GET,
    PaymentIntentApi.clientUrl(includeInactive),
    GetClientsResponse::class.java,
    null,
    listener,
    errorListener,
) {
    override fun execute() = PaymentIntentApi.queue(this)
}
