package app.leftovers

import android.app.Application
import app.coroutine.trace.CoroutineTraces
import app.di.describeObject
import app.di.typeKey
import app.net.FormRequest
import app.http.errors.HttpErrors
import app.random.PerThreadRandom
import app.random.createXorWowRandom
import app.random.floorLog2
import app.random.takeUpperBits
import bounds.Bounds
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.galrelor.domain.UserSite
import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.model.PromosGroup
import com.weldaza.fma.core.data.remote.service.UserRemoteDataSource
import com.weldaza.fma.util.RequestTracker
import com.android.volley.ServerError
import com.weldaza.fma.feature.login.presentation.PasswordRequirementState
import com.weldaza.fma.util.ZipUtils
import com.weldaza.fma.util.withRetry
import com.weldaza.luckypunch36601.R
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipInputStream
import kotlin.random.Random
import kotlinx.coroutines.test.runTest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import qualifier.QualifierFactory
import qualifier.TypeQualifier
import ui.mapper.toIconRes
import userservice.RemoteUserService

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeftoverUtilitiesTest {

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun `random helpers draw from a per-thread generator and keep the upper bits`() {
        val random = PerThreadRandom()
        assertTrue(random.nextBits(3) in 0..7)
        assertEquals(0xF, 0xF0000000.toInt().takeUpperBits(4))
        assertEquals(0, 0x7FFFFFFF.takeUpperBits(0))
        assertEquals(listOf(3, 0, -1), listOf(floorLog2(8), floorLog2(1), floorLog2(0)))
        assertEquals(Random(42L).nextInt(), createXorWowRandom(42L).nextInt())
        var other: Any? = null
        Thread { other = random.getBaseRandom() }.apply { start(); join() }
        assertSame(random.getBaseRandom(), random.getBaseRandom())
        assertNotSame(random.getBaseRandom(), other)
    }

    @Test
    fun `trace frames are labelled with the coroutine marker and the calling line`() {
        val frame = CoroutineTraces().tracePrimaryFrame()
        assertEquals("_COROUTINE.RequestCoroutine", frame.className)
        assertEquals("_", frame.methodName)
        assertEquals("_COROUTINE.ResponseCoroutine", CoroutineTraces().traceSecondaryFrame().className)
        assertEquals("ApproximationBounds(lower=1, upper=2)", Bounds(1, 2).toString())
    }

    @Test
    fun `password requirement states map to their icons`() {
        assertEquals(
            listOf(R.drawable.ic_requirement_pre_error, R.drawable.ic_requirement_error, R.drawable.ic_requirement_success),
            PasswordRequirementState.values().map { it.toIconRes() }
        )
    }

    @Test
    fun `http exception carries the code, content type and body, empty when there is none`() {
        val e = HttpErrors.toHttpException("{\"error\":1}".toResponseBody("application/json".toMediaType()), 422)
        assertEquals(422, e.httpCode)
        assertEquals("application/json; charset=utf-8", e.contentType)
        assertEquals("{\"error\":1}", e.errorBody)
        val none = HttpErrors.createHttpException(null, 500)
        assertEquals("" to "", none.contentType to none.errorBody)
    }

    @Test
    fun `retry repeats server errors with backoff and gives up on client errors`() = runTest {
        val calls = AtomicInteger()
        val result = withRetry(2, 1_000, 2.0, 100) {
            if (calls.incrementAndGet() < 3) throw ServerError(NetworkResponse(503, null, false, 0, emptyList()))
            "done"
        }
        assertEquals("done" to 3, result to calls.get())
        assertEquals(300L, testScheduler.currentTime)

        calls.set(0)
        try {
            withRetry(2, 1_000, 2.0, 100) {
                calls.incrementAndGet()
                throw ServerError(NetworkResponse(404, null, false, 0, emptyList()))
            }
            fail()
        } catch (e: ServerError) {
            assertEquals(1, calls.get())
        }
    }

    @Test
    fun `zip holds each existing file under its name and skips missing ones`() {
        val a = temp.newFile("a.txt").apply { writeText("alpha") }
        val b = temp.newFile("b.txt").apply { writeText("b".repeat(3000)) }
        val zip = ZipUtils.zipFiles(listOf(a, File(temp.root, "missing.txt"), b))
        val entries = mutableMapOf<String, String>()
        ZipInputStream(zip.inputStream()).use { zin ->
            while (true) {
                val entry = zin.nextEntry ?: break
                entries[entry.name] = zin.readBytes().decodeToString()
            }
        }
        assertEquals(mapOf("a.txt" to "alpha", "b.txt" to "b".repeat(3000)), entries)
    }

    @Test
    fun `promo groups are read from JSON and equal by id and name only`() {
        val group = Gson().fromJson("""{"id": 4, "name": "Winter", "icon": 2, "sortOrder": 1}""", PromosGroup::class.java)
        assertEquals(PromosGroup(4, "Winter", 2, 1), group)
        assertEquals(PromosGroup(4, "Winter", 7, 9), group)
        assertEquals(PromosGroup(4, "Winter", 7, 9).hashCode(), group.hashCode())
        assertNotEquals(PromosGroup(5, "Winter", 2, 1), group)
    }

    @Test
    fun `qualifiers are named by a string or by the full name of a type`() {
        assertEquals(QualifierFactory.named("payments"), QualifierFactory.stringQualifier("payments"))
        assertEquals("payments", QualifierFactory.named("payments").value)
        assertEquals(TypeQualifier(String::class), "a".typeKey())
        assertEquals("q:'java.lang.String'", "b".typeKey().toString())
        assertNotEquals(TypeQualifier(Int::class), "a".typeKey())
        val group = PromosGroup(1, "a", null, null)
        assertEquals("com.weldaza.fma.core.data.remote.model.PromosGroup@" + group.hashCode(), group.describeObject())
    }

    @Test
    fun `user data source hands on the service's sites and its errors`() = runTest {
        val site = UserSite()
        val failure = VolleyError("offline")
        val subscribers = mutableListOf<Pair<Long, Long>>()
        val service = object : RemoteUserService {
            override fun getSites(listener: Response.Listener<Array<UserSite>>, errorListener: Response.ErrorListener) =
                listener.onResponse(arrayOf(site))

            override fun setSubscriber(userId: Long, subscriberId: Long, listener: Response.Listener<Void>, errorListener: Response.ErrorListener) {
                subscribers += userId to subscriberId
                if (subscriberId < 0) errorListener.onErrorResponse(failure) else listener.onResponse(null)
            }
        }
        val source = UserRemoteDataSource(service)
        assertEquals(listOf(site), source.getUserSites())
        source.setUserSubscriber(7, 11)
        assertEquals(listOf(7L to 11L), subscribers)
        try {
            source.setUserSubscriber(7, -1)
            fail()
        } catch (e: VolleyError) {
            assertSame(failure, e)
        }
    }

    @Test
    fun `form requests send their parameters URL-encoded`() {
        val request = FormRequest(Request.Method.POST, "http://127.0.0.1/form", String::class.java, null, mapOf("a" to "x y", "b" to "1&2"), null, null)
        assertEquals("a=x+y&b=1%262", String(request.body))
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", request.bodyContentType)
        assertEquals("", String(FormRequest(Request.Method.POST, "http://127.0.0.1/form", String::class.java, null, emptyMap(), null, null).body))
    }

    @Test
    fun `request tracker finishes once every request answered and reports only the first error`() {
        val events = mutableListOf<String>()
        val tracker = RequestTracker(object : RequestTracker.CompletionCallback {
            override fun onFinished() { events += "finished" }
            override fun onError(e: VolleyError) { events += "error ${e.message}" }
        })
        val requests = List(2) { FormRequest(Request.Method.POST, "http://127.0.0.1/form", String::class.java, null, emptyMap(), null, null) }
        requests.forEach(tracker::track)
        tracker.getResponseListener<String>().onResponse("one")
        assertEquals(emptyList<String>(), events)
        tracker.getResponseListener<String>().onResponse("two")
        assertEquals(listOf("finished"), events)

        events.clear()
        requests.forEach(tracker::track)
        tracker.errorListener.onErrorResponse(VolleyError("first"))
        tracker.errorListener.onErrorResponse(VolleyError("second"))
        assertEquals(listOf("error first"), events)
        assertTrue(requests.all { it.isCanceled })
    }
}
