package com.weldaza.fma.feature.login

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.galrelor.connect.utils.OpenIdProvider
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.luckypunch36601.R

/** The landing's main action: creating an account with email on the identity server's page. */
@Composable
fun CreateAccountLandingContent(fragment: Fragment) {
    BrandButton(
        onClick = {
            fragment.findNavController().navigate(
                CreateAccountLandingFragmentDirections.toProviderSignUp(
                    OpenIdProvider.LORRENOR_CREATE_ACCOUNT,
                    fragment.getString(R.string.create_an_account)
                )
            )
        },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(text = stringResource(id = R.string.create_account_with_email))
    }
}
