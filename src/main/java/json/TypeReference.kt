package json

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Captures a (generic) type for JsonUtils.fromJson: `new TypeReference<CatalogItem>() {}`. */
abstract class TypeReference<T> protected constructor() {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
