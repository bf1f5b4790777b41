/*
 * Marks the edit-profile loading overlay visible in the ConstraintSet it receives. It changes only
 * that set, so the caller decides when it is applied.
 */
package com.weldaza.fma.feature.profile

import androidx.constraintlayout.widget.ConstraintSet
import com.weldaza.fma.feature.common.view.setViewVisible
import app.databinding.FragmentEditProfileBinding

internal class ShowLoadingOverlayAction(
    private val binding: FragmentEditProfileBinding,
) : (ConstraintSet) -> Unit {
    override fun invoke(transition: ConstraintSet) {
        transition.setViewVisible(binding.loadingOverlay.root, true)
    }
}
