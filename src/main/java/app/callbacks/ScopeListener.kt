package app.callbacks

import androidx.annotation.RestrictTo

/**
 * Only callable from within the same library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface ScopeListener {
    /**
     * Called when the scope changes.
     */
    public fun onChanged()
}
