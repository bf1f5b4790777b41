/*
 * A qualifier identified by a class's full name, taken from Koin's getFullName. Equality and hash
 * use only that name, and toString prints it as q:'name'.
 */
package qualifier

import org.koin.ext.getFullName
import kotlin.reflect.KClass

class TypeQualifier(private val type: KClass<*>) : Qualifier {
    override val value: String = type.getFullName()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        val otherQualifier = other as TypeQualifier

        if (value != otherQualifier.value) return false

        return true
    }

    override fun hashCode(): Int {
        return (value.hashCode())
    }

    override fun toString(): String {
        return "q:'${value}'"
    }
}
