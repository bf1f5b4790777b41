package com.lorrenor.dalrono.networking

import com.lorrenor.dalrono.data.CartV2
import com.sun.net.httpserver.HttpServer
import dalrono.api.ApiError
import dalrono.api.Result2
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DalroNoClientStatusTest {
    private val requests = mutableListOf<Pair<String, String>>()
    private var status = 200
    private var body = """{"id":"42","status":"Active"}"""

    // Answers every request with the status and body the test sets.
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path to exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests += "Idempotency-Key" to exchange.requestHeaders.getFirst("Idempotency-Key").orEmpty()
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private val client = DalroNoClient(
        createHttpClient("token", "refresh"),
        "http://127.0.0.1:${server.address.port}/consumer-platform"
    )

    @After
    fun stop() = server.stop(0)

    private fun answer(status: Int, body: String = "{}"): Result2<CartV2, ApiError> {
        this.status = status
        this.body = body
        return runBlocking { client.getCart("42") }
    }

    @Test
    fun `a 2xx reads the cart`() {
        assertEquals(Result2.Success(CartV2(id = "42", status = "Active")), answer(200, """{"id":"42","status":"Active","extra":1}"""))
    }

    @Test
    fun `a bad request carries the platform's error and cart`() {
        val result = answer(400, """{"code":"CartNotActive","message":"Expired","cart":{"id":"42","status":"Expired"}}""")

        val error = ((result as Result2.Failure).error as ApiError.BadRequest).error
        assertEquals("CartNotActive", error.code)
        assertEquals("Expired", error.cart?.status)
    }

    @Test
    fun `each other status maps to its error, and unlisted ones to Unknown`() {
        assertEquals(Result2.Failure(ApiError.Unauthorized), answer(401))
        assertEquals(Result2.Failure(ApiError.MethodNotAllowed), answer(405))
        assertEquals(Result2.Failure(ApiError.RequestTimeOut), answer(408))
        assertEquals(Result2.Failure(ApiError.Conflict), answer(409))
        assertEquals(Result2.Failure(ApiError.PayloadTooLarge), answer(413))
        assertEquals(Result2.Failure(ApiError.Unknown), answer(404))
        assertEquals(Result2.Failure(ApiError.Unknown), answer(403))
        assertTrue((answer(503, """{"message":"down"}""") as Result2.Failure).error is ApiError.ServerError)
    }

    @Test
    fun `a server error with an HTML page for its body is still a ServerError`() {
        val result = answer(502, "<html><body><h1>502 Bad Gateway</h1></body></html>")

        assertTrue((result as Result2.Failure).error is ApiError.ServerError)
    }

    @Test
    fun `checkout sends the callback in the body and the idempotency key as a header`() {
        runBlocking { client.checkoutCart("42", "bma36601://lorrenor.bma/checkout/sca", "key-1") }

        assertEquals("/consumer-platform/carts/42/checkout", requests[0].first)
        assertEquals("""{"paymentAuthenticationCallbackUrl":"bma36601://lorrenor.bma/checkout/sca"}""", requests[0].second)
        assertEquals("Idempotency-Key" to "key-1", requests[1])
    }
}
