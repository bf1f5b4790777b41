package payments

import android.app.Application
import android.util.Base64
import app.access.AccessParams
import app.net.BaseRequest
import app.token.AccessTokenDelegate
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.galrelor.android.api.VolleySalesApi
import com.galrelor.android.api.sales.model.HttpResponseMessage
import com.galrelor.android.api.sales.model.payments.BillingInfoItem
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.cart.CartAbandonReason
import com.galrelor.android.api.sales.model.pos.cart.CartDiscountItem
import com.galrelor.android.api.sales.model.pos.cart.CartItem
import com.galrelor.android.api.sales.model.pos.cart.StripeUIPayment
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.PricingCategory
import com.google.gson.Gson
import android.net.Uri
import com.galrelor.android.api.sales.model.enums.CServiceCategoryType
import com.galrelor.android.api.sales.model.pos.AddPackageToCartRequest
import com.galrelor.android.api.sales.model.pos.ConsumerCheckoutRequest
import com.galrelor.android.api.sales.model.pos.ODataFilters
import com.galrelor.android.api.sales.model.pos.catalog.AppointmentSearchDefinition
import com.galrelor.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.galrelor.android.api.sales.model.pos.packages.CartPackage
import com.galrelor.android.api.sales.model.pos.packages.CatalogFeedReference
import com.galrelor.domain.WorldRegionCountry
import java.math.BigDecimal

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

    // ---- the client's cart at a site (consumer = the signed-in user; "me" when no id is given) ----

    private fun cartPath(siteId: Int, userId: String?) = "sites/$siteId/consumers/${userId ?: "me"}/cart"

    @JvmStatic
    fun getConnectCart(siteId: Int, successListener: Response.Listener<Cart>, failureListener: Response.ErrorListener, consumerIdentifier: String?) =
        send(Request.Method.GET, cartPath(siteId, consumerIdentifier), Cart::class.java, null, successListener, failureListener)

    @JvmStatic
    fun abandonCart(siteId: Int, userId: String?, reason: CartAbandonReason, successListener: Response.Listener<HttpResponseMessage>?, failureListener: Response.ErrorListener?) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/abandon", HttpResponseMessage::class.java, reason, successListener, failureListener)

    /** Adds a catalog item (by its id) or a product (by its product id) to the cart. */
    @JvmStatic
    fun addCartItem(siteId: Int, userId: String?, catalogItemId: String?, productId: Int?, quantity: Int, successListener: Response.Listener<CartItem>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/items", CartItem::class.java,
            mapOf("catalogItemId" to catalogItemId, "productId" to productId, "quantity" to quantity), successListener, failureListener)

    /** Places a payment method on the cart; a null amount charges it whatever is left. */
    @JvmStatic
    fun addPaymentMethod(siteId: Int, userId: String?, paymentMethod: PaymentMethod, amount: BigDecimal?, successListener: Response.Listener<CartPaymentItem>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/payments", CartPaymentItem::class.java,
            mapOf("paymentMethod" to paymentMethod, "amount" to amount), successListener, failureListener)

    /** Places a payment method on the cart to pay whatever is left. */
    @JvmStatic
    fun createPayment(siteId: Int, userId: String?, paymentMethod: PaymentMethod, successListener: Response.Listener<CartPaymentItem>, failureListener: Response.ErrorListener) =
        addPaymentMethod(siteId, userId, paymentMethod, null, successListener, failureListener)

    @JvmStatic
    fun updatePaymentItem(siteId: Int, userId: String?, paymentItem: CartPaymentItem, successListener: Response.Listener<CartPaymentItem>, failureListener: Response.ErrorListener) =
        send(Request.Method.PUT, cartPath(siteId, userId) + "/payments/${paymentItem.id}", CartPaymentItem::class.java,
            mapOf("amount" to paymentItem.consumption.amount), successListener, failureListener)

    @JvmStatic
    fun deletePaymentItem(siteId: Int, userId: String?, paymentItemId: String, successListener: Response.Listener<HttpResponseMessage>, failureListener: Response.ErrorListener) =
        send(Request.Method.DELETE, cartPath(siteId, userId) + "/payments/$paymentItemId", HttpResponseMessage::class.java, null, successListener, failureListener)

    @JvmStatic
    fun applyDiscount(siteId: Int, userId: String?, promoCode: String, successListener: Response.Listener<CartDiscountItem>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/discounts", CartDiscountItem::class.java,
            mapOf("promoCode" to promoCode), successListener, failureListener)

    @JvmStatic
    fun removeDiscount(siteId: Int, userId: String?, discountId: String, successListener: Response.Listener<HttpResponseMessage>, failureListener: Response.ErrorListener) =
        send(Request.Method.DELETE, cartPath(siteId, userId) + "/discounts/$discountId", HttpResponseMessage::class.java, null, successListener, failureListener)

    /** Starts the checkout; a payment that needs the client to authenticate returns to the callback URL. */
    @JvmStatic
    fun consumerCheckout(siteId: Int, userId: String?, paymentAuthenticationCallbackUrl: String, successListener: Response.Listener<Cart>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/checkout", Cart::class.java,
            mapOf("paymentAuthenticationCallbackUrl" to paymentAuthenticationCallbackUrl), successListener, failureListener)

    // ---- the site's catalog ----

    @JvmStatic
    fun getCatalogCategories(siteId: Int, successListener: Response.Listener<List<PricingCategory>>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "sites/$siteId/catalog/categories", Array<PricingCategory>::class.java, null,
            { successListener.onResponse(it?.toList().orEmpty()) }, failureListener)

    @JvmStatic
    fun getCatalogItems(siteId: Int, categoryId: String, successListener: Response.Listener<List<CatalogItem>>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "sites/$siteId/catalog/items?categoryId=$categoryId", Array<CatalogItem>::class.java, null,
            { successListener.onResponse(it?.toList().orEmpty()) }, failureListener)

    @JvmStatic
    fun getAutopaysLabel(siteId: Int, successListener: Response.Listener<AutopaysLabel>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "sites/$siteId/catalog/autopayslabel", AutopaysLabel::class.java, null, successListener, failureListener)

    // ---- the client's payment methods at a site ----

    @JvmStatic
    fun getPaymentConfiguration(siteId: Int, successListener: Response.Listener<PaymentConfiguration>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "sites/$siteId/consumers/me/paymentconfiguration", PaymentConfiguration::class.java, null, successListener, failureListener)

    @JvmStatic
    fun getBillingInfo(successListener: Response.Listener<List<BillingInfoItem>>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "consumers/me/billinginfo", Array<BillingInfoItem>::class.java, null,
            { successListener.onResponse(it?.toList().orEmpty()) }, failureListener)

    /** The gift card with this number as a payment method (with its balance); 404 when there is none. */
    @JvmStatic
    fun getGiftCard(siteId: Int, giftCardNumber: String, successListener: Response.Listener<PaymentMethod>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "sites/$siteId/giftcards/$giftCardNumber", PaymentMethod::class.java, null, successListener, failureListener)

    // ---- contracts ----

    /** Uploads the client's drawn signature (a JPEG) for a contract package in the cart. */
    @JvmStatic
    fun uploadContractSignature(siteId: Int, cartPackageId: String, userId: String?, signature: ByteArray, successListener: Response.Listener<Void>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/packages/$cartPackageId/signature", Void::class.java,
            mapOf("contentType" to "image/jpeg", "image" to Base64.encodeToString(signature, Base64.NO_WRAP)), successListener, failureListener)

    /**
     * Has the site open a Stripe payment intent for the cart's third-party payment and hand out its
     * key (client secret, publishable key, payment intent id).
     */
    @JvmStatic
    fun fetchPaymentKey(siteId: Int, userId: String?, isContractPayment: Boolean, paymentMethodType: String, onSuccess: (StripeUIPayment) -> Unit, onError: (VolleyError) -> Unit) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/paymentkey", StripeUIPayment::class.java,
            mapOf("paymentMethodType" to paymentMethodType, "isContractPayment" to isContractPayment), { onSuccess(it) }, { onError(it) })

    /** Cancels a Stripe payment intent the site opened for a third-party payment. */
    @JvmStatic
    fun cancelPaymentIntent(siteId: Int, paymentIntentId: String, onSuccess: (Boolean) -> Unit, onError: (VolleyError) -> Unit) =
        send(Request.Method.POST, "sites/$siteId/paymentintents/$paymentIntentId/cancel", HttpResponseMessage::class.java, null,
            { onSuccess(true) }, { onError(it) })

    // ---- POS checkout: packages, item requests a tracker follows, catalog feeds ----

    /** Puts the package (a contract, with its payment method and start date) in the cart, or updates it there. */
    @JvmStatic
    fun addPackage(siteId: Int, cartPackage: CartPackage, userId: String?, successListener: Response.Listener<CartPackage>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/packages", CartPackage::class.java, cartPackage, successListener, failureListener)

    @JvmStatic
    fun buildItemRequest(siteId: Int, userId: String?, item: CatalogItem, successListener: Response.Listener<Any>, failureListener: Response.ErrorListener) =
        addCartItem(siteId, userId, item.id, null, 1, { successListener.onResponse(it) }, failureListener)

    @JvmStatic
    fun buildItemIdRequest(siteId: Int, userId: String?, productId: Int, successListener: Response.Listener<Any>, failureListener: Response.ErrorListener) =
        addCartItem(siteId, userId, null, productId, 1, { successListener.onResponse(it) }, failureListener)

    @JvmStatic
    fun buildEnrollmentRequest(siteId: Int, userId: String?, itemId: Int, quantity: Int, successListener: Response.Listener<Any>, failureListener: Response.ErrorListener) =
        addCartItem(siteId, userId, itemId.toString(), null, quantity, { successListener.onResponse(it) }, failureListener)

    @JvmStatic
    fun buildPackageRequest(siteId: Int, userId: String?, request: AddPackageToCartRequest, successListener: Response.Listener<Any>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/packages", CartPackage::class.java, request, { successListener.onResponse(it) }, failureListener)

    /** Starts the checkout of the cart as the request says. */
    @JvmStatic
    fun consumerCheckout(siteId: Int, userId: String?, request: ConsumerCheckoutRequest, successListener: Response.Listener<Cart>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, cartPath(siteId, userId) + "/checkout", Cart::class.java, request, successListener, failureListener)

    /** A new catalog feed of what [filters] select, first page from [skip]. */
    @JvmStatic
    fun searchCatalog(siteId: Int, userId: String?, filters: ODataFilters, orderBy: String?, skip: Int, top: Int, successListener: Response.Listener<CatalogFeedResponse>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "sites/$siteId/catalog/feed?consumerId=${userId.orEmpty()}&\$filter=" + Uri.encode(filters.toString()) +
            (orderBy?.let { "&\$orderby=" + Uri.encode(it) } ?: "") + "&\$skip=$skip&\$top=$top", CatalogFeedResponse::class.java, null, successListener, failureListener)

    /** A page of a catalog feed made earlier. */
    @JvmStatic
    fun getCatalogFeed(siteId: Int, userId: String?, catalogFeedId: String?, skip: Int, top: Int, successListener: Response.Listener<CatalogFeedResponse>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "sites/$siteId/catalog/feed/$catalogFeedId?consumerId=${userId.orEmpty()}&\$skip=$skip&\$top=$top", CatalogFeedResponse::class.java, null, successListener, failureListener)

    /** Asks for a catalog feed of the pricing options that pay for the appointment. */
    @JvmStatic
    fun getAppointmentCatalogReference(siteId: Int, userId: String?, search: AppointmentSearchDefinition, successListener: Response.Listener<CatalogFeedReference>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, "sites/$siteId/catalog/feed/appointment", CatalogFeedReference::class.java, search, successListener, failureListener)

    /** Asks for a catalog feed of the pricing options that pay for the class or enrollment. */
    @JvmStatic
    fun fetchCatalogReference(siteId: Int, userId: String?, classId: Int, quantity: Int?, type: CServiceCategoryType, successListener: Response.Listener<CatalogFeedReference>, failureListener: Response.ErrorListener) =
        send(Request.Method.POST, "sites/$siteId/catalog/feed/class", CatalogFeedReference::class.java,
            mapOf("classId" to classId, "quantity" to quantity, "type" to type.name, "consumerId" to userId), successListener, failureListener)

    /** The countries of the studio's sales regions. */
    @JvmStatic
    fun getRegions(successListener: Response.Listener<List<WorldRegionCountry>>, failureListener: Response.ErrorListener) =
        send(Request.Method.GET, "regions", Array<WorldRegionCountry>::class.java, null,
            { successListener.onResponse(it?.toList().orEmpty()) }, failureListener)

    /** Where the signed-in user's client record at the chosen site is read. */
    @JvmStatic
    fun clientUrl(includeInactive: Boolean): String {
        val params = checkNotNull(volleyApi) { "PaymentIntentApi.initialize was not called" }.getAccessParams()
        val siteId = com.weldaza.fma.Application.getSharedInstance().credentialsManager.currentGym.siteId
        return params.getBaseUrl() + params.getPathPrefix() + "sites/$siteId/consumers/me/client?includeInactive=$includeInactive"
    }

    /** Sends a request built elsewhere with this API's headers and token. */
    @JvmStatic
    fun <T> queue(request: BaseRequest<T>) {
        request.addHeaders(headers)
        request.setRequiresAuthentication(true)
        checkNotNull(volleyApi) { "PaymentIntentApi.initialize was not called" }.addToRequestQueue(request)
    }

    private fun <T> send(method: Int, path: String, clazz: Class<T>, body: Any?, successListener: Response.Listener<T>?, failureListener: Response.ErrorListener?): BaseRequest<T> {
        val api = checkNotNull(volleyApi) { "PaymentIntentApi.initialize was not called" }
        val params = api.getAccessParams()
        val request = BaseRequest(method, params.getBaseUrl() + params.getPathPrefix() + path, clazz, headers,
            body?.let { gson.toJson(it) }, successListener, failureListener)
        request.setRequiresAuthentication(true)
        api.addToRequestQueue(request)
        return request
    }

    private val gson = Gson()
}
