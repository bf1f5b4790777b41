/*
 * Builds a new country AutoCompleteAdapter on each call. It takes the fragment's layout inflater
 * and passes the stored layout ids, items, similarity matcher, threshold and auto-fix function
 * through unchanged.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import similarity.SimilarityMatcher

class CountryAdapterFactory(
    private val fragment: Fragment,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: List<AutoCompleteAdapter.Item<Country>>,
    private val filterSimilarityMatcher: SimilarityMatcher,
    private val filterSimilarityThreshold: Double,
    private val afterValidationAutoFix: (String) -> String,
) : () -> AutoCompleteAdapter<Country> {
    /**
     * The inflater is read from the fragment at call time, not at construction, so each invoke
     * returns a separate adapter instance built with the fragment's current layoutInflater.
     */
    override fun invoke(): AutoCompleteAdapter<Country> =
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
