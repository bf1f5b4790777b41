/*
 * Builds a navigation action to the global complete-profile destination, carrying two optional
 * phone number strings and a required action value. The companion factory is the only way to
 * create it and returns the private NavDirections implementation. The arguments bundle is rebuilt
 * on each read, and equality and hash compare all three fields.
 */
package com.weldaza.fma

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.profile.CallToCompleteProfileFragment
import com.weldaza.luckypunch36601.R
import java.io.Serializable

class CallToCompleteProfileDirections private constructor() {
    private class ActionGlobalCallToCompleteProfile(
        private val rawPhoneNumber: String?,
        private val displayPhoneNumber: String?,
        private val action: CallToCompleteProfileFragment.Action
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_callToCompleteProfile

        override val arguments: Bundle get() {
            val result = Bundle()
            // Null phone strings are stored as null under their keys.
            result.putString("rawPhoneNumber", this.rawPhoneNumber)
            result.putString("displayPhoneNumber", this.displayPhoneNumber)
            // The action is stored as a Parcelable if its class implements that interface,
            // otherwise as a Serializable. A class that implements neither makes every read of
            // arguments throw UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(CallToCompleteProfileFragment.Action::class.java)) {
                result.putParcelable("action", this.action as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(CallToCompleteProfileFragment.Action::class.java)) {
                result.putSerializable("action", this.action as Serializable)
            } else {
                throw UnsupportedOperationException(CallToCompleteProfileFragment.Action::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalCallToCompleteProfile) return false

            if (rawPhoneNumber != other.rawPhoneNumber) return false
            if (displayPhoneNumber != other.displayPhoneNumber) return false
            if (action != other.action) return false

            return true
        }

        override fun hashCode(): Int {
            // Null phone strings hash as 0, and each field is folded in with the multiply-by-31
            // step. With both strings null the result is 31*(31*0+0)+action.hashCode(), which is
            // just action.hashCode().
            var result = rawPhoneNumber?.hashCode() ?: 0
            result = 31 * result + (displayPhoneNumber?.hashCode() ?: 0)
            result = 31 * result + action.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionGlobalCallToCompleteProfile(rawPhoneNumber=$rawPhoneNumber, displayPhoneNumber=$displayPhoneNumber, action=$action)"
        }
    }

    companion object {
        fun actionGlobalCallToCompleteProfile(
            rawPhoneNumber: String?,
            displayPhoneNumber: String?,
            action: CallToCompleteProfileFragment.Action
        ): NavDirections =
            ActionGlobalCallToCompleteProfile(rawPhoneNumber, displayPhoneNumber, action)
    }
}
