package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.c_2

interface AnnotationFlags : c_2 {
    /**
     * Whether the annotation should be visible when the declaration is seen from Java.
     */
    val isVisibleInJava: Boolean
}
