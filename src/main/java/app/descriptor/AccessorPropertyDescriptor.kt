package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.n0_2
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2

/**
 * Builds a property from an accessor pair: name from the overridden property, type, visibility and
 * source from the getter.
 */
internal class AccessorPropertyDescriptor(
    ownerDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.d,
    private val getterMethod: r0_2,
    private val setterMethod: r0_2?,
    private val overriddenProperty: n0_2
) : PropertyDescriptorBase(
    ownerDescriptor,
    kotlin.reflect.jvm.internal.impl.descriptors.annotations.e_2.D.b(),
    getterMethod.o(),
    getterMethod.visibility,
    // the property is mutable only when a setter exists
    setterMethod != null,
    overriddenProperty.name,
    getterMethod.source,
    null,
    CallableMemberDescriptor.Kind.DECLARATION, false, null
) {

}
