package com.weldaza.fma.feature.milestones.data

import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.SharedPrefsIntReader
import com.weldaza.fma.util.SharedPrefsWriter

/** [MilestoneStorage] in the "BMAGlobalPref" shared preferences. */
class SharedPreferencesMilestoneStorage(
    private val intReader: SharedPrefsIntReader,
    private val writer: SharedPrefsWriter,
) : MilestoneStorage {

    // The reader answers -1111 for a key never written.
    override fun getLastShownMilestone(): Int = intReader(KEY).coerceAtLeast(0)

    override fun setLastShownMilestone(classCount: Int) = writer(AnalyticsEvent(KEY, classCount))

    private companion object {
        const val KEY = "lastShownClassCountMilestone"
    }
}
