package com.weldaza.fma.feature.profile

import android.os.Bundle
import com.google.android.material.appbar.MaterialToolbar
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R

/** Hosts the edit-profile form; the profile tab shows "saved" when it finishes with RESULT_OK. */
class EditProfileActivity : BmaAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_edit_profile)
        findViewById<MaterialToolbar>(R.id.appToolbar).setNavigationOnClickListener { finish() }
    }
}
