package obtaro

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class ObtaRoResolvers(
    storageManager: StorageManager,
    obtaRoResolvers: Iterable<Any>
) : SamConversionResolver {
    /**
     * Cache built by the supplied storage manager, keyed by class descriptor and holding simple types.
     */
    private val cache: CacheWithNullableValues<ClassDescriptor, SimpleType> = storageManager.createCacheWithNullableValues()
    private val resolvers: Iterable<Any> = obtaRoResolvers
}
