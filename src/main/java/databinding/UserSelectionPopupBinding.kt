package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.familyaccounts.presentation.UserAdapter
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.luckypunch36601.R

/** The user picker popup (user_selection_popup.xml): a title over the list of family users. */
class UserSelectionPopupBinding private constructor(val root: View) {
    val title: TextView = root.findViewById(R.id.title)
    val list: RecyclerView = root.findViewById<RecyclerView>(R.id.list).apply { layoutManager = LinearLayoutManager(root.context) }

    var lifecycleOwner: LifecycleOwner? = null

    /** Binds the list to the view model's family users, for as long as [lifecycleOwner] lives. */
    var viewModel: UserViewModel? = null
        set(value) {
            field = value
            val owner = lifecycleOwner ?: return
            value?.familyUsers?.observe(owner) { users -> (list.adapter as? UserAdapter)?.submitList(users) }
        }

    companion object {
        fun inflate(inflater: LayoutInflater): UserSelectionPopupBinding =
            UserSelectionPopupBinding(inflater.inflate(R.layout.user_selection_popup, null, false))
    }
}
