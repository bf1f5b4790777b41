/*
 * Builds a new province AutoCompleteAdapter on each call. It takes the fragment's layout inflater
 * and passes the stored layout ids, items, similarity matcher, threshold and auto-fix function
 * through unchanged.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import similarity.SimilarityMatcher

class ProvinceAdapterFactory(
    private val fragment: Fragment,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: List<AutoCompleteAdapter.Item<Province>>,
    private val filterSimilarityMatcher: SimilarityMatcher,
    private val filterSimilarityThreshold: Double,
    private val afterValidationAutoFix: (String) -> String,
) : () -> AutoCompleteAdapter<Province> {
    /**
     * The inflater is read from the fragment when invoke runs, not at construction, so every call
     * yields a separate adapter built with the fragment's current layoutInflater.
     */
    override fun invoke(): AutoCompleteAdapter<Province> =
        AutoCompleteAdapter(
            fragment.layoutInflater,
            resource,
            textViewResourceId,
            items,
            filterSimilarityMatcher,
            filterSimilarityThreshold,
            afterValidationAutoFix,
        )
}
