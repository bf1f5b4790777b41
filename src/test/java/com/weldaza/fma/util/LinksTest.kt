package com.weldaza.fma.util

import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import com.weldaza.fma.core.feature.navigation.data.UriFactory
import com.weldaza.luckypunch36601.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The links that open the app: a shared class link, turned into the app's own class link, reaches
 * the class details of the main screen's graph; the book link and the share campaign are read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinksTest {
    private val links = UriFactory()

    @Test
    fun `a shared class link becomes the class link the main screen opens, with its arguments`() {
        val shared = DeepLink(links.buildExternalClassUri("36601", "1", "3005", "book"))
        assertEquals(listOf(36601L, 1L, 3005L, "book"), listOf(shared.siteId, shared.locationId, shared.classInstanceId, shared.route))
        assertEquals("exampleapp", shared.referrerData?.utmSource)

        val internal = DeepLink(links.buildInternalClassUri(shared.siteId, shared.classInstanceId, "deep-link", false, shared.fromTab))
        assertTrue(internal.isValid)
        assertEquals(3005L, internal.id)

        // The Book tab navigates to the link itself; the graph's class details take it.
        val navController = NavController(RuntimeEnvironment.getApplication())
        navController.navigatorProvider.addNavigator("fragment", PlainNavigator())
        val graph = navController.navInflater.inflate(R.navigation.bottom_nav)
        val match = graph.matchDeepLink(NavDeepLinkRequest.Builder.fromUri(internal.destination).build())!!
        assertEquals(R.id.classDetail, match.destination.id)
        val arguments = match.destination.addInDefaultArgs(match.matchingArgs)!!
        assertEquals(listOf(3005L, 36601L, "deep-link", false, false), listOf(
            arguments.getLong("classInstanceId"), arguments.getLong("siteId"), arguments.getString("region"),
            arguments.getBoolean("isEnrollment"), arguments.getBoolean("isModal")
        ))
    }

    /** Fragment destinations, without fragments: only the graph's links are read here. */
    private class PlainNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination("fragment")
    }

    @Test
    fun `the book link, links without a class and the hand-over extras`() {
        val book = DeepLink(links.buildBookUri())
        assertEquals(links.buildBookUri(), book.destination)
        assertEquals("book", book.route)
        assertFalse(book.isValid)
        assertFalse(DeepLink(Uri.parse("https://links.example/siteId/36601")).isValid)

        val extras = Bundle().apply {
            putParcelable(DeepLinkExtras.DEEP_LINK_ARGUMENT, book)
            putParcelable(DeepLinkExtras.WEB_LINK_ARGUMENT, Uri.parse("https://example.com/news"))
        }
        assertEquals(book, DeepLinkExtras.deepLinkFrom(extras))
        assertEquals("https://example.com/news", DeepLinkExtras.webLinkFrom(extras).toString())
        assertNull(DeepLinkExtras.deepLinkFrom(Bundle()))
    }
}
