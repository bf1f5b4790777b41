/*
 * Extends an annotation descriptor with a flag for visibility from Java.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor

interface AnnotationFlags : AnnotationDescriptor {
    val isVisibleInJava: Boolean
}
