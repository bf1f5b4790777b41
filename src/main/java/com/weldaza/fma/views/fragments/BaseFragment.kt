package com.weldaza.fma.views.fragments

import androidx.fragment.app.Fragment
import com.weldaza.fma.Application
import com.weldaza.fma.util.DialogHelper

/** The base of the app's fragments: the application and the dialogs of the hosting activity. */
open class BaseFragment : Fragment() {

    val dialogHelper: DialogHelper by lazy { DialogHelper(requireActivity()) }

    fun getFMAApplication(): Application = Application.getSharedInstance()
}
