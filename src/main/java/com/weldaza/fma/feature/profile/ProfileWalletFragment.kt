package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.luckypunch36601.R

class ProfileWalletFragment : Fragment(R.layout.purchase_list) {
    companion object {
        fun newInstance(): ProfileWalletFragment = ProfileWalletFragment()
    }
}
