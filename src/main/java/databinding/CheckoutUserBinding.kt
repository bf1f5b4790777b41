package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.luckypunch36601.R

/**
 * The checkout's "buying for" row (the checkout_user container): the selected family member's
 * name; while editable, tapping it asks the view model to open the user selection.
 */
class CheckoutUserBinding private constructor(val root: LinearLayout) {
    val name: TextView = TextView(root.context).also { root.addView(it) }

    var lifecycleOwner: LifecycleOwner? = null

    private var isEditable = false

    fun setIsEditable(editable: Boolean?) {
        isEditable = editable == true
        root.isClickable = isEditable
    }

    /** Shows the selected user's name for as long as [lifecycleOwner] lives. */
    var viewModel: UserViewModel? = null
        set(value) {
            field = value
            root.setOnClickListener { if (isEditable) value?.onSwitchUserClick() }
            val owner = lifecycleOwner ?: return
            value?.selectedUserName?.observe(owner) { userName ->
                name.text = userName?.let { root.context.getString(R.string.buying_for, it) }
                name.visibility = if (userName == null) View.GONE else View.VISIBLE
            }
        }

    companion object {
        @JvmStatic
        fun bind(view: View): CheckoutUserBinding = CheckoutUserBinding(view as LinearLayout)
    }
}
