/*
 * Shows the account creation layout under a toolbar titled from resources, whose navigation button
 * finishes the activity and returns to the previous screen.
 */
package com.weldaza.fma.views

import android.os.Bundle
import app.databinding.ActivityCreateAccountBinding
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.common.navigation.setNavigationClickListener
import com.weldaza.luckypunch36601.R

/**
 * An activity that deals with account creation.
 */
class CreateAccountActivity : BmaAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated and set as content before its toolbar can be reached.
        val binding = ActivityCreateAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = binding.appToolbar.toolbar
        toolbar.title = getString(R.string.create_an_account)
        toolbar.setNavigationClickListener {
            finish()
        }
    }
}
