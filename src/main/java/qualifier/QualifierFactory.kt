/*
 * Both functions wrap the given name in a QualifierValue the same way.
 */
package qualifier

object QualifierFactory {
    @JvmStatic
    fun named(name: String) = QualifierValue(name)

    @JvmStatic
    fun stringQualifier(name: String) = QualifierValue(name)
}
