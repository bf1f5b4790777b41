package qualifier

/** A qualifier named by a string. */
data class QualifierValue(override val value: String) : Qualifier {
    override fun toString(): String = value
}
