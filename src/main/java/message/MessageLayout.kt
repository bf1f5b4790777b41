package message

import android.view.View
import androidx.annotation.StringRes
import app.databinding.MessageLayoutBinding
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.luckypunch36601.R
import java.io.IOException

/** Shows a message with a title, without an action. */
fun MessageLayoutBinding.showMessage(@StringRes title: Int, @StringRes message: Int) {
    messageTitle.setText(title)
    messageText.setText(message)
    messageAction.visibility = View.GONE
    show(root)
}

/**
 * Shows a message with an action button that runs [action]; the message stays until hidden.
 * [animate] fades the message in.
 */
fun MessageLayoutBinding.showActionMessage(
    @StringRes title: Int,
    @StringRes message: Int,
    animate: Boolean,
    action: () -> Unit
) {
    messageTitle.setText(title)
    messageText.setText(message)
    messageAction.setOnClickListener { action() }
    messageAction.visibility = View.VISIBLE
    if (animate) root.alpha = 0f
    show(root)
    if (animate) root.animate().alpha(1f)
}

/** Shows the generic message for [throwable]; a network failure gets the no-connection text. */
fun MessageLayoutBinding.showError(throwable: Throwable) = showMessage(
    R.string.generic_error_message_header,
    if (throwable is NoNetworkException || throwable is IOException) R.string.generic_error_message_network_unavailable
    else R.string.generic_error_message_sub_header
)

/** Hides the message; [animate] fades it out first. */
fun MessageLayoutBinding.hideMessage(animate: Boolean) {
    if (animate && root.visibility == View.VISIBLE) {
        root.animate().alpha(0f).withEndAction { root.visibility = View.GONE; root.alpha = 1f }
    } else {
        root.visibility = View.GONE
    }
}

private fun show(root: View) {
    root.visibility = View.VISIBLE
}
