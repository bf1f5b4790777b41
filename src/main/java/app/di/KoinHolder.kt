package app.di

import org.koin.core.Koin
import org.koin.mp.KoinPlatformTools

/**
 * Component with access to the default Koin container.
 */
interface KoinHolder {
    /**
     * Resolves the container from the platform's default global context each time it is called.
     */
    fun getKoin(): Koin = KoinPlatformTools.defaultContext().get()
}
