package com.weldaza.fma.feature.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.luckypunch36601.R

/**
 * For a client whose profile the app may not edit: what is missing keeps them from booking, so they
 * are asked to call the studio, whose number ("displayPhoneNumber", dialled as "rawPhoneNumber") is
 * shown with a call button when there is one.
 */
class CallToCompleteProfileFragment : BaseFragment() {

    /** What the client was doing when the profile was found incomplete. */
    enum class Action { BOOK }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rawPhoneNumber = arguments?.getString("rawPhoneNumber")
        val displayPhoneNumber = arguments?.getString("displayPhoneNumber") ?: rawPhoneNumber
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(32.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(stringResource(R.string.profile_missing_required_fields_title), style = MaterialTheme.typography.h6)
                        Spacer(Modifier.size(8.dp))
                        Text(stringResource(R.string.profile_missing_required_fields), textAlign = TextAlign.Center)
                        if (!rawPhoneNumber.isNullOrBlank()) {
                            Spacer(Modifier.size(16.dp))
                            BrandButton(onClick = { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$rawPhoneNumber"))) }) {
                                Text(displayPhoneNumber.orEmpty())
                            }
                        }
                    }
                }
            }
        }
    }
}
