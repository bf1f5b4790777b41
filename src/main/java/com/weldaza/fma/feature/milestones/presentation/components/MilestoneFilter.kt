package com.weldaza.fma.feature.milestones.presentation.components

/** A milestone filter item: the number of classes of the milestone, as text. */
data class MilestoneFilter(val classCount: String)
