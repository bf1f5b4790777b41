// Stand-in for the studio's backend (the REST, Volley and ktor services the app calls and its
// identity server), which cannot be had here. It runs on 127.0.0.1 on a free port, keeps its data
// in memory from the seed file backend/seed.json, and does the work each endpoint implies. The
// tests and the start command start it and point the app at it through EndpointHolder's setting.
package backend

import com.galrelor.pickaspot.api.PickASpotApi
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import norsator.EndpointHolder
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import spots.PickASpotConfig

class StandInBackend private constructor(
    private val server: HttpServer,
    val store: Store,
    /** Each request received: "METHOD /path" and its headers, names in lower case. */
    val received: List<Pair<String, Map<String, String>>>,
    private val answering: AtomicInteger,
) {

    /** Whether a request is being answered. */
    val busy: Boolean get() = answering.get() > 0

    /** The base URL the app's services are given. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Points the app's backend setting at this server (before the Application starts). */
    fun pointAppHere(): StandInBackend = apply {
        System.setProperty(EndpointHolder.BACKEND_URL_PROPERTY, url)
        // The holder keeps the address it read first; an earlier test's server may be in it.
        EndpointHolder.initialize()
        awaitAppSetUp()
    }

    fun stop() {
        server.stop(0)
    }

    companion object {
        /**
         * Waits (up to 10 s) for the started Application's set-up on its IO thread (initServices), which
         * ends by handing pick-a-spot its environment: a test that went on sooner could have the API
         * clients it set up reset under it, or stop Koin while the set-up still reads it.
         */
        fun awaitAppSetUp() {
            if (runCatching { RuntimeEnvironment.getApplication() }.getOrNull() !is com.weldaza.fma.Application) return
            val environment = GlobalContext.getOrNull()?.get<PickASpotApi.Environment>() ?: return
            val field = PickASpotConfig::class.java.getDeclaredField("environment").apply { isAccessible = true }
            val deadline = System.currentTimeMillis() + 10_000
            while (field.get(PickASpotConfig) !== environment && System.currentTimeMillis() < deadline) Thread.sleep(10)
        }

        /** Each area's endpoints; an area adds its RouteSet here. */
        private val routeSets: List<RouteSet> = listOf(ClassRoutes, CheckoutRoutes, IdentityRoutes, StartRoutes, AppointmentRoutes, VideoRoutes, MoreRoutes, ProfileRoutes, PushRoutes, PosRoutes, ReviewRoutes, ThirdPartyPaymentRoutes, WalletRoutes, EditProfileRoutes)

        fun start(seed: JsonObject = readSeed()): StandInBackend {
            val store = Store(seed)
            val routes = Routes()
            routeSets.forEach { it.register(routes, store) }
            val received = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
            val answering = AtomicInteger()
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.createContext("/") { exchange ->
                answering.incrementAndGet()
                try {
                    received += "${exchange.requestMethod} ${exchange.requestURI.path}" to
                        exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.joinToString(",") }
                    routes.handle(exchange)
                } finally {
                    answering.decrementAndGet()
                }
            }
            server.start()
            return StandInBackend(server, store, received, answering)
        }

        fun readSeed(): JsonObject {
            val text = checkNotNull(StandInBackend::class.java.getResource("/backend/seed.json")) {
                "backend/seed.json is not on the class path"
            }.readText()
            return JsonParser.parseString(text).asJsonObject
        }
    }
}

/** The endpoints of one area of the app. */
interface RouteSet {
    fun register(routes: Routes, store: Store)
}
