package obtaro

import kotlin.reflect.jvm.internal.impl.descriptors.d
import kotlin.reflect.jvm.internal.impl.types.j0_2
import yk.StorageCache
import yk.StorageManager

class ObtaRoResolvers(
    storageManager: StorageManager,
    obtaRoResolvers: Iterable<Any>
) : CheckoutColumnScope {
    /**
     * Cache built by the supplied storage manager, keyed by d and holding j0_2 values.
     */
    private val cache: StorageCache<d, j0_2> = storageManager.createCache()
    private val resolvers: Iterable<Any> = obtaRoResolvers
}
