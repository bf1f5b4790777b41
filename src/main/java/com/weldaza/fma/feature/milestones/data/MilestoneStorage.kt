package com.weldaza.fma.feature.milestones.data

/** Remembers the highest class-count milestone whose details were already shown, so each is celebrated once. */
interface MilestoneStorage {
    /** The class count of the last milestone shown; 0 when none was. */
    fun getLastShownMilestone(): Int

    fun setLastShownMilestone(classCount: Int)
}
