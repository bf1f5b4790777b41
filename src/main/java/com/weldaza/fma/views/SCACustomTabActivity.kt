package com.weldaza.fma.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import customtabs.CustomTabsHelper

/**
 * Opens the card's authentication (SCA) page in a custom tab and, once the user comes back from
 * the tab, finishes with RESULT_OK so the checkout goes on.
 */
class SCACustomTabActivity : AppCompatActivity() {

    /** Set once the tab has been opened; the next resume is the user coming back from it. */
    private var tabOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabOpened = savedInstanceState?.getBoolean(TAB_OPENED) ?: false
        val url = intent.getStringExtra(ARG_URL)
        if (url == null) {
            finish()
        } else if (!tabOpened) {
            CustomTabsHelper.configure(CustomTabsIntent.Builder(), this).build().launchUrl(this, Uri.parse(url))
        }
    }

    override fun onResume() {
        super.onResume()
        if (tabOpened) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        tabOpened = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(TAB_OPENED, tabOpened)
    }

    companion object {
        private const val ARG_URL = "ARG_URL"
        private const val TAB_OPENED = "TAB_OPENED"

        fun createIntent(context: Context, url: String): Intent =
            Intent(context, SCACustomTabActivity::class.java).putExtra(ARG_URL, url)
    }
}
