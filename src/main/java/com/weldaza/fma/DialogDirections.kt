package com.weldaza.fma

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.luckypunch36601.R

/**
 * Builds the navigation action that opens the info dialog (read back as [GlobalInfoDialogArgs]).
 */
class DialogDirections private constructor() {
    private data class ActionStart(
        val titleString: String?,
        val messageString: String?,
        val positiveButtonLabel: String?,
        val negativeButtonLabel: String?,
        val resultListenerKey: String?
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_infoDialog

        override val arguments: Bundle get() = Bundle().apply {
            putString("titleString", titleString)
            putString("messageString", messageString)
            putString("positiveButtonLabel", positiveButtonLabel)
            putString("negativeButtonLabel", negativeButtonLabel)
            putString("resultListenerKey", resultListenerKey)
        }
    }

    companion object {
        fun actionStart(
            titleString: String?,
            messageString: String?,
            positiveButtonLabel: String?,
            negativeButtonLabel: String?,
            resultListenerKey: String?
        ): NavDirections = ActionStart(titleString, messageString, positiveButtonLabel, negativeButtonLabel, resultListenerKey)
    }
}
