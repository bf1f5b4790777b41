package app.network.api

import api.DateConverterFactory
import com.weldaza.fma.core.data.remote.service.UserEmailApi
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.http.GET
import retrofit2.http.Query

class RetrofitBuildersTest {

    interface RanksApi {
        @GET("ranks")
        suspend fun ranks(@Query("since") since: java.util.Date): List<Map<String, Any>>
    }

    private val requested = mutableListOf<String>()

    /** Answers every call itself and records the URL that Retrofit built. */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        requested += chain.request().url.toString()
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body("""[{"name":"Gold","level":3}]""".toResponseBody("application/json".toMediaType()))
            .build()
    }.build()

    @Test
    fun `both builders send dates in the API format and read JSON bodies`() = runBlocking {
        val since = GregorianCalendar(2024, 4, 6, 7, 8, 9).time
        val base = "http://127.0.0.1/api/".toHttpUrl()
        val fromFactory = RetrofitFactory.buildRetrofit(client, base).create(RanksApi::class.java).ranks(since)
        val fromUnnamed = unnamed.createRetrofit(client, base).create(RanksApi::class.java).ranks(since)

        assertEquals(listOf(mapOf("name" to "Gold", "level" to 3.0)), fromFactory)
        assertEquals(fromFactory, fromUnnamed)
        assertEquals(List(2) { "http://127.0.0.1/api/ranks?since=2024-05-06T07%3A08%3A09" }, requested)
    }

    @Test
    fun `the user email lookup and the other date converter`() = runBlocking {
        val retrofit = RetrofitFactory.buildRetrofit(client, "http://127.0.0.1/api/".toHttpUrl())
        retrofit.create(UserEmailApi::class.java).getUserByEmail("jo+1@example.com")
        assertEquals(listOf("http://127.0.0.1/api/users?email=jo%2B1%40example.com"), requested)

        val since = GregorianCalendar(2024, 4, 6, 7, 8, 9).time
        val converter = DateConverterFactory.create().stringConverter(java.util.Date::class.java, emptyArray(), retrofit)
        @Suppress("UNCHECKED_CAST")
        assertEquals("2024-05-06T07:08:09", (converter as retrofit2.Converter<java.util.Date, String>).convert(since))
        assertEquals(null, DateConverterFactory.create().stringConverter(String::class.java, emptyArray(), retrofit))
    }
}
