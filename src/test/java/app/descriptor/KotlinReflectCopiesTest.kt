package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import obtaro.ObtaRoResolvers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class KotlinReflectCopiesTest {

    /** The descriptor kotlin-reflect keeps behind a callable reference. */
    private fun descriptorOf(reference: Any): Any {
        val callable = (reference as kotlin.jvm.internal.CallableReference).compute()
        return callable.javaClass.methods.first { it.name == "getDescriptor" && it.parameterCount == 0 }.invoke(callable)
    }

    @Test
    fun `accessor pair becomes a property named after the overridden one, mutable only with a setter`() {
        val getter = descriptorOf(Thread::getName) as SimpleFunctionDescriptor
        val owner = getter.containingDeclaration as ClassDescriptor
        val setter = descriptorOf(Thread::setName) as SimpleFunctionDescriptor
        val overridden = descriptorOf(Pair<*, *>::first) as PropertyDescriptor

        val property = AccessorPropertyDescriptor(owner, getter, setter, overridden)
        assertEquals("first", property.name.asString())
        assertTrue(property.isVar)
        assertSame(owner, property.containingDeclaration)
        assertEquals(DescriptorVisibilities.PUBLIC, property.visibility)
        assertEquals(Modality.FINAL, property.modality)
        assertFalse(AccessorPropertyDescriptor(owner, getter, null, overridden).isVar)

        assertTrue(ObtaRoResolvers(LockBasedStorageManager("test"), emptyList()) is SamConversionResolver)
    }
}
