package com.weldaza.fma.feature.buy

import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity

/**
 * The Buy flow's services screen (a category's or an appointment's pricing options, from the
 * "posServicesFragment_ARG_*" extras). Only the class is here so the screens that start it can be
 * built; its content comes with the Buy tab's checkout.
 */
class BuyServicesActivity : BmaAppCompatActivity()
