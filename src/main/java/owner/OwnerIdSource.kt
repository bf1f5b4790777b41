package owner

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.luckypunch36601.R

/**
 * The id of the app's owner (the brand whose locations and settings the app shows): the one this
 * app is built for, unless a launch named another (see ProcessOwnerIdInteractor).
 */
class OwnerIdSource(private val context: Context) : UseCase<Unit, Int> {

    override fun invoke(param: Unit): Int =
        preferences().getInt(OWNER_ID_KEY, context.resources.getInteger(R.integer.owner_id))

    operator fun invoke(): Int = invoke(Unit)

    /** Makes [ownerId] the owner for this and later launches. */
    fun store(ownerId: Int) {
        preferences().edit().putInt(OWNER_ID_KEY, ownerId).apply()
    }

    private fun preferences() = context.getSharedPreferences("BMAGlobalPref", Context.MODE_PRIVATE)

    private companion object {
        const val OWNER_ID_KEY = "ownerId"
    }
}
