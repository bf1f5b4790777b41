package com.weldaza.fma.feature.book.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.databinding.ClassDetailsBinding
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R

/** A class's details opened outside the Book tab, for example from a link. */
class ClassDetailsActivity : BmaAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ClassDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHost.navController.setGraph(R.navigation.class_details_nav, intent.extras)
    }

    companion object {
        fun createIntent(context: Context, classInstanceId: Long, siteId: Long, region: String, isEnrollment: Boolean = false): Intent =
            Intent(context, ClassDetailsActivity::class.java).putExtras(
                bundleOf(
                    "classInstanceId" to classInstanceId,
                    "siteId" to siteId,
                    "region" to region,
                    "isEnrollment" to isEnrollment,
                    "isModal" to true,
                )
            )
    }
}
