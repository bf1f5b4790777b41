package com.weldaza.fma.core.di

import app.profile.api.SessionStatusRepository
import com.galrelor.android.api.identity.BusinessLinksApi
import com.weldaza.fma.core.data.ConnectionChecker
import org.koin.dsl.module
import repository.ClientRankStatusRepository

/**
 * The first commit's definitions that no screen asks for yet: booking, subscriber tabs, business
 * links, progress tracking and the session check.
 */
val leftoversModule = module {
    factory { BookingInteractorDefinition(this, it) }
    factory { GetSubscriberTabsDefinition(this, it) }
    single<BusinessLinksApi>(definition = BusinessLinksApiDefinition.instance)
    single<ClientRankStatusRepository>(definition = ProgressTrackingRepositoryDefinition.instance)
    single<SessionStatusRepository> { ConnectionChecker() }
}
