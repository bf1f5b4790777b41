package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.feature.book.appointment.presentation.UserSelectionBottomSheet
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Picks whom to book for among the family's users; the choice is kept (the screen that opened this
 * one reloads it) and the screen closes. The title comes in "title_res_id", the analytics origin
 * in "region".
 */
class UserSelectionActivity : BmaAppCompatActivity() {
    private val userViewModel: UserViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val region = intent.getStringExtra("region").orEmpty()
        title = getString(intent.getIntExtra("title_res_id", R.string.who_are_you_booking_for))
        userViewModel.loadUser()
        setContent {
            AppTheme {
                val users by userViewModel.familyUsers.observeAsState(emptyList())
                UserSelectionBottomSheet(users) { userId ->
                    userViewModel.selectUser(userId, region)
                    finish()
                }
            }
        }
    }
}
