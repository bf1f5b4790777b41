package platform

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.cio.CIO

/**
 * The HTTP engine of this platform's ktor clients.
 */
object CheckoutColumnScope {
    fun engineFactory(): HttpClientEngineFactory<HttpClientEngineConfig> = CIO
}
