package com.weldaza.fma.feature.location

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import app.profile.api.LocationCache
import backend.StandInBackend
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.isLocationBlockedForUser
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import com.weldaza.fma.feature.location.util.buildLocationSections
import com.weldaza.fma.feature.location.util.countAllItems
import com.weldaza.fma.feature.location.util.countFavorites
import com.weldaza.fma.feature.location.util.distanceInLocalUnits
import com.weldaza.fma.model.LocationMBOSettings
import credentials.CredentialsManager
import kotlinx.coroutines.runBlocking
import locationpicker.LocationPickerEvent
import locations.LocationItem
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/**
 * The location pickers as the started app builds them (its Koin modules and the stand-in backend),
 * and the grouping and distance rules they show locations by.
 */
@RunWith(RobolectricTestRunner::class)
class LocationPickerTest {
    private val koin get() = GlobalContext.get()
    private val credentials get() = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())
    private val viewModels = ViewModelStore()
    private val defaultLocale = Locale.getDefault()

    private inline fun <reified T : ViewModel> viewModel(): T =
        koin.get<T>().also { viewModels.put(T::class.java.name + viewModels.keys().size, it) }

    @After
    fun tearDown() = runEach(
        { viewModels.clear() },
        { credentials.setGymId(null) },
        { Locale.setDefault(defaultLocale) },
        { FirebaseRemoteConfig.getInstance().setRemoteValues(emptyMap()) },
        ::stopKoinAfterStart,
    )

    private fun <T> await(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Nothing came" }
            Thread.sleep(20)
        }
    }

    @Test
    fun `the quick picker lists the locations, keeps favourites and makes the chosen one the app's location`() {
        credentials.setGymId("1")
        val picker = viewModel<LocationQuickPickerViewModel>()
        picker.loadLocations()
        val locations = await { picker.locations.value }
        assertEquals(listOf("Lucky Punch Downtown", "Lucky Punch Riverside"), locations.map { it.name })
        assertEquals(1, picker.selectedLocationCount)

        picker.toggleFavorite(locations[1], "home")
        assertEquals(listOf(LocationCategory.CURRENT_LOCATION, LocationCategory.FAVORITES), picker.state.value.sections.map { it.category })

        picker.selectLocation(locations[1], "home", RuntimeEnvironment.getApplication())
        assertEquals(LocationPickerEvent.LocationChanged, await { picker.events.value })
        assertEquals(2L, runBlocking { koin.get<GetSelectedGymId>()() })
        // The chosen location's settings and address, which the flag helpers read.
        assertEquals(LocationMBOSettings("US"), credentials.getLocationSettings())
        assertEquals("IL", credentials.locations[0].stateProvCode)

        // A favourite stays one for the next picker.
        val next = viewModel<LocationQuickPickerViewModel>()
        next.loadLocations()
        assertEquals(listOf(false, true), await { next.locations.value }.map { it.isFavorite })
    }

    @Test
    fun `the multi-location selector keeps the ticked locations, and keeps the cache when none is ticked`() {
        credentials.setGymId("1")
        val selector = viewModel<MultiLocationSelectorViewModel>()
        selector.loadLocations()
        val locations = await { selector.state.value.locations.takeIf { it.isNotEmpty() } }
        locations.forEach { selector.toggleLocation(it, "book") }
        selector.saveSelection()
        assertEquals(listOf(1L, 2L), runBlocking { koin.get<LocationCache>().getCachedLocations() }.map { it.id })

        locations.forEach { selector.toggleLocation(it, "book") }
        assertEquals(0, selector.state.value.selectedLocationCount)
        selector.saveSelection()
        assertEquals(2, runBlocking { koin.get<LocationCache>().getCachedLocations() }.size)
    }

    @Test
    fun `the user's location is blocked when its country and region are FTC regions`() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseRemoteConfig.getInstance().setRemoteValues(mapOf(DevelopmentFlags.FTC_ENABLED_REGIONS.flagKey to "US-IL"))
        credentials.setLocationSettings(null, emptyList())
        assertFalse(isLocationBlockedForUser(app))

        val picker = viewModel<LocationQuickPickerViewModel>()
        picker.loadLocations()
        picker.selectLocation(await { picker.locations.value }[0], "home", app)
        await { picker.events.value }
        assertTrue(isLocationBlockedForUser(app))

        FirebaseRemoteConfig.getInstance().setRemoteValues(mapOf(DevelopmentFlags.FTC_ENABLED_REGIONS.flagKey to "US-CA"))
        assertFalse(isLocationBlockedForUser(app))
    }

    @Test
    fun `sections put the current location first, then favourites, then at most ten near me`() {
        val items = (1L..14L).map { LocationItem(it, "L$it", isFavorite = it in setOf(3L, 5L)) }
        val sections = buildLocationSections(items, selectedLocationId = 5L)
        assertEquals(listOf(LocationCategory.CURRENT_LOCATION, LocationCategory.FAVORITES, LocationCategory.NEAR_ME), sections.map { it.category })
        assertEquals(listOf(5L), sections[0].items!!.map { it.id })
        assertEquals(1, sections.countFavorites())
        assertEquals(10, sections[2].items!!.size)
        assertEquals(12, sections.countAllItems())
        // Nothing chosen and no favourites: only near me.
        assertEquals(listOf(LocationCategory.NEAR_ME), buildLocationSections(items.take(2).map { it.copy(isFavorite = false) }, 0L).map { it.category })
    }

    @Test
    fun `distances are in miles where the locale is imperial and in kilometres elsewhere`() {
        // Downtown to Riverside in the seed: about 2.22 km.
        Locale.setDefault(Locale.US)
        val miles = distanceInLocalUnits(39.8017, -89.6436, 39.7817, -89.6436)
        Locale.setDefault(Locale.GERMANY)
        val km = distanceInLocalUnits(39.8017, -89.6436, 39.7817, -89.6436)
        assertEquals(2.22, km, 0.01)
        assertEquals(km / 1.609344, miles, 0.001)
        assertNull(LocationMBOSettings.getLocale(LocationMBOSettings(null)))
    }

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StandInBackend.start().pointAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
