/*
 * Wires the milestone feature into Koin: one shared GetMilestoneVisits and a view model built from
 * the application plus one resolved dependency.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.milestones.data.MilestoneStorage
import com.weldaza.fma.feature.milestones.data.MilestoneViewModel
import com.weldaza.fma.feature.milestones.data.SharedPreferencesMilestoneStorage
import com.weldaza.fma.feature.profile.domain.interactor.GetMilestoneVisits
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val achievementsModule = module {
    single {
        GetMilestoneVisits(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single<MilestoneStorage> { SharedPreferencesMilestoneStorage(get(), get()) }
    single { SharedPreferencesMilestoneStorage(get(), get()) }
    // A factory builds a new view model on every resolution.
    factory {
        MilestoneViewModel(
            androidApplication(),
            get()
        )
    }

}
