package com.weldaza.fma.feature.common.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import android.transition.TransitionManager

/** Shows or hides (GONE) the view within this constraint set. */
fun ConstraintSet.setViewVisible(view: View, visible: Boolean) {
    setVisibility(view.id, if (visible) View.VISIBLE else View.GONE)
}

/** Changes this layout's constraints by [block], animating the change. */
fun ConstraintLayout.updateConstraintsAnimated(block: ConstraintSet.() -> Unit) {
    val set = ConstraintSet().apply { clone(this@updateConstraintsAnimated) }
    set.block()
    TransitionManager.beginDelayedTransition(this)
    set.applyTo(this)
}
