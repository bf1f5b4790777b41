package z2

import com.weldaza.fma.core.domain.ClassEntity

/** The classes of a schedule request, or why there are none. */
sealed class ClassesResult {
    data class Success(val classes: List<ClassEntity>) : ClassesResult()
    data class Failure(val message: String?) : ClassesResult()
}
