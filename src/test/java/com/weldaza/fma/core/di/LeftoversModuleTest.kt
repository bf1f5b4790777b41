package com.weldaza.fma.core.di

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.profile.api.DataSource2
import app.profile.api.ProductRepository
import app.profile.api.SessionStatusRepository
import com.galrelor.android.api.identity.BusinessLinksApi
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.fitmetrix.api.model.param.ClientRankStatusParam
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.book.domain.interactor.BookingInteractor
import com.weldaza.fma.feature.book.domain.interactor.GetSubscriberTabs
import com.weldaza.fma.feature.messengerai.MessengerAiViewModel
import domain.BookingCouponRepository
import koinviewmodel.viewModel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.emptyParametersHolder
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The first commit's leftover definitions, each run through the app's Koin and stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeftoversModuleTest {
    private val harness = ClassesHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun `the session is active only while a stored token runs, and a failing token store reaches the caller`() {
        loadKoinModules(leftoversModule)
        val sessions = harness.get<SessionStatusRepository>()
        assertFalse(runBlocking { sessions.isSessionActive() })
        harness.signIn()
        assertTrue(runBlocking { sessions.isSessionActive() })
        harness.get<TokenStorage>().storeToken(AccessToken("access", "refresh", "Bearer", System.currentTimeMillis() - 1))
        assertFalse(runBlocking { sessions.isSessionActive() })
        loadKoinModules(module {
            single<TokenStorage> {
                object : TokenStorage {
                    override fun storeToken(token: AccessToken) = Unit
                    override fun getToken(): AccessToken = error("unreadable")
                }
            }
        })
        assertEquals("unreadable", runCatching { runBlocking { sessions.isSessionActive() } }.exceptionOrNull()?.message)
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun `the definitions build their parts, and progress tracking reads the client's ranks from the backend`() {
        loadKoinModules(listOf(leftoversModule, module {
            single<BookingCouponRepository> { object : BookingCouponRepository {} }
            single<ProductRepository> { object : ProductRepository { override fun observeProducts(param: query.ProductsQuery, source: DataSource2) = emptyFlow<Nothing>() } }
        }))
        harness.get<BookingInteractor>()
        harness.get<GetSubscriberTabs>()
        harness.get<BusinessLinksApi>()
        val ranks = ProgressTrackingRepositoryDefinition.instance(getKoin().scopeRegistry.rootScope, emptyParametersHolder())
        val rank = runBlocking { ranks.getClientRankStatuses("100001", "36601", true, ClientRankStatusParam.All) }.single()
        assertEquals("Glove Levels", rank.programInfo?.programName)
    }

    @Test
    fun `a messenger AI view model is kept by its owner's store`() {
        loadKoinModules(messengerAiModule())
        val store = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        val other = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        fun from(owner: ViewModelStoreOwner) = getKoin().viewModel(null, { ViewModelOwner.from(owner) }, MessengerAiViewModel::class, null)
        assertSame(from(store), from(store))
        assertNotSame(from(store), from(other))
    }
}
