/*
 * Holds the five optional strings for the global info dialog and rebuilds them from a navigation
 * Bundle. fromBundle requires every key to be present, though each value may be null. The
 * resulting data class compares by all five fields, while toString uses its own label.
 */
package com.weldaza.fma

import android.os.Bundle
import androidx.navigation.NavArgs

data class GlobalInfoDialogArgs(
    val titleString: String?,
    val messageString: String?,
    val positiveButtonLabel: String?,
    val negativeButtonLabel: String?,
    val resultListenerKey: String?
) : NavArgs {
    override fun toString(): String {
        return "GlobalInfoDialogNavArgs(titleString=$titleString, messageString=$messageString, positiveButtonLabel=$positiveButtonLabel, negativeButtonLabel=$negativeButtonLabel, resultListenerKey=$resultListenerKey)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GlobalInfoDialogArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = GlobalInfoDialogArgs::class.java.classLoader
            val __titleString : String?
            if (bundle.containsKey("titleString")) {
                __titleString = bundle.getString("titleString")
            } else {
                throw IllegalArgumentException("Required argument \"titleString\" is missing and does not have an android:defaultValue")
            }
            val __messageString : String?
            if (bundle.containsKey("messageString")) {
                __messageString = bundle.getString("messageString")
            } else {
                throw IllegalArgumentException("Required argument \"messageString\" is missing and does not have an android:defaultValue")
            }
            val __positiveButtonLabel : String?
            if (bundle.containsKey("positiveButtonLabel")) {
                __positiveButtonLabel = bundle.getString("positiveButtonLabel")
            } else {
                throw IllegalArgumentException("Required argument \"positiveButtonLabel\" is missing and does not have an android:defaultValue")
            }
            val __negativeButtonLabel : String?
            if (bundle.containsKey("negativeButtonLabel")) {
                __negativeButtonLabel = bundle.getString("negativeButtonLabel")
            } else {
                throw IllegalArgumentException("Required argument \"negativeButtonLabel\" is missing and does not have an android:defaultValue")
            }
            val __resultListenerKey : String?
            if (bundle.containsKey("resultListenerKey")) {
                __resultListenerKey = bundle.getString("resultListenerKey")
            } else {
                throw IllegalArgumentException("Required argument \"resultListenerKey\" is missing and does not have an android:defaultValue")
            }
            // Reached only when all five keys exist; the values are passed in constructor order.
            return GlobalInfoDialogArgs(__titleString, __messageString, __positiveButtonLabel,
                    __negativeButtonLabel, __resultListenerKey)
        }
    }
}
