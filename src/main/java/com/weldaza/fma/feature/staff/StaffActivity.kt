package com.weldaza.fma.feature.staff

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.profile.api.DataSource2
import app.profile.api.StaffRepository
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.familyaccounts.presentation.UserPhotoLoader
import com.weldaza.luckypunch36601.R
import errorhandling.ErrorHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * The coach's screen: a staff member's name, photo and bio, opened with their staff_id and site_id
 * (AppointmentDetailFragmentDirections, StaffDirections).
 */
class StaffActivity : BmaAppCompatActivity() {

    private val staffRepository: StaffRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff)
        lifecycleScope.launch {
            runCatching {
                staffRepository.getStaffMember(intent.getLongExtra("staff_id", 0), intent.getStringExtra("site_id").orEmpty(), DataSource2.Remote)
            }.onSuccess { staff ->
                findViewById<TextView>(R.id.staff_name).text = staff.name
                findViewById<TextView>(R.id.staff_bio).text = staff.bio
                UserPhotoLoader.load(staff.imageUrl, findViewById(R.id.staff_photo))
            }.onFailure {
                if (it is CancellationException) throw it
                ErrorHandler.show(this@StaffActivity, it)
            }
        }
    }
}
