package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.profile.api.DataSource2
import app.profile.api.SettingsRepository
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.launchdarkly.sdk.LDValue
import com.weldaza.fma.core.di.signInModule
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.GymInfo2
import com.weldaza.fma.core.domain.GymSettings
import com.weldaza.fma.core.domain.OwnerSettings
import com.weldaza.fma.core.flags.FlagManager
import com.weldaza.fma.core.flags.ProductFlags
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.launchdarkly.sdk.android.LDClient
import credentials.CredentialsManager
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.flow.Flow
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import query.LocationsQuery
import com.weldaza.fma.views.tap

/**
 * The sign-in jobs' common ground: the stand-in backend, the app started by Robolectric with the
 * sign-in module, a browser on the device for AppAuth, and what a user does: open the sign-in
 * screen as the splash does, read texts, tap, and answer the identity server's sign-in page.
 */
abstract class SignInTestSupport {

    @Before
    fun startSignIn() {
        loadKoinModules(listOf(signInModule, locationModule))
        get<TokenStorage>().let { (it as com.weldaza.fma.core.feature.auth.data.cache.service.TokenStore).saveToken(null) }
        // LaunchDarkly starts with an anonymous user, as before any sign-in.
        FlagManager.updateLaunchDarklyContext("anonymous", null, true)
        installBrowser()
    }

    @After
    fun stopApp() = runEach(
        { endWork(backend) },
        { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) },
        { StandInBackend.awaitAppSetUp() },
        ::stopKoinAfterStart,
    )

    /** Hosted (OpenID) sign-in on or off: the frictionless login flag. */
    protected fun useHostedSignIn(on: Boolean) =
        LDClient.setFlagValues(mapOf(ProductFlags.FRICTIONLESS_LOGIN.flagKey to LDValue.of(on)))

    protected inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Opens the sign-in screen the way the splash, the Buy and More tabs and booking do. */
    protected fun openSignIn(mode: AuthenticationActivity.StartMode): Activity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AuthenticationActivity::class.java)
            .putExtras(AuthenticationArgs(mode).toBundle())
        return Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
    }

    /** Signs in with the app's form (the keyboard's Done on the password). */
    protected fun Activity.signInWithForm(email: String, password: String) {
        findViewById<com.google.android.material.textfield.TextInputEditText>(com.weldaza.luckypunch36601.R.id.usernameEditText).setText(email)
        findViewById<com.google.android.material.textfield.TextInputEditText>(com.weldaza.luckypunch36601.R.id.passwordEditText).apply {
            setText(password)
            onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        }
    }

    /** The dialog on screen, once one shows [text]. */
    protected fun dialogShowing(text: String): androidx.appcompat.app.AlertDialog =
        waitFor("a dialog saying \"$text\"") {
            (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)
                ?.takeIf { it.isShowing && text in texts(it.window!!.decorView) }
        }

    /** Lets a second go by, as a user does between taps (clicks are debounced for a second). */
    protected fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Lets the main thread and background work run until [condition] holds (or fails after a while). */
    protected fun <T : Any> waitFor(what: String, condition: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            // The clock moves on too, so delayed work (the one-second click debounce) runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            condition()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    protected fun waitUntil(what: String, condition: () -> Boolean) = waitFor(what) { condition().takeIf { it } }

    /** The texts a user sees: text views' and Compose content's. */
    protected fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> composeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun Activity.texts(): List<String> = texts(window.decorView)

    private fun composeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { composeTexts(it) }

    /** Taps the Compose element showing [text]. */
    protected fun Activity.tapCompose(text: String) {
        check(tap(window.decorView, text, exact = true)) { "No Compose element shows \"$text\"" }
    }

    /**
     * Plays the browser and the user on the identity server's sign-in page that [activity] opened:
     * posts the page's request with the user's [entries] to the stand-in and hands its redirect back
     * to the app, as AppAuth's activity does. Returns the page's address.
     */
    protected fun answerSignInPage(activity: Activity, entries: Map<String, String>): Uri {
        val started = waitFor("the sign-in page to open") { shadowOf(activity).nextStartedActivityForResult }
        @Suppress("DEPRECATION")
        val page = started.intent.getParcelableExtra<Intent>("authIntent")!!.data!!
        val fields = page.queryParameterNames.associateWith { page.getQueryParameter(it)!! } + entries
        val html = post(page.buildUpon().clearQuery().build().toString(), fields)
        val redirect = Uri.parse(Regex("url=([^\"]+)").find(html)!!.groupValues[1])
        val request = AuthorizationRequest.jsonDeserialize(started.intent.getStringExtra("authRequest")!!)
        val result = if (redirect.getQueryParameter("error") == null) {
            AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent()
        } else {
            AuthorizationException.fromOAuthRedirect(redirect).toIntent()
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        return page
    }

    private fun post(url: String, form: Map<String, String>): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
        }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** A browser that handles http and https links, as AppAuth looks for one. */
    private fun installBrowser() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val packageManager = shadowOf(context.packageManager)
        @Suppress("DEPRECATION")
        packageManager.installPackage(PackageInfo().apply {
            packageName = BROWSER
            signatures = arrayOf(Signature("00"))
        })
        val resolveInfo = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = BROWSER
                name = "$BROWSER.Browser"
            }
            filter = IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            }
        }
        packageManager.addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null)),
            resolveInfo
        )
        packageManager.addActivityIfNotPresent(ComponentName(BROWSER, "$BROWSER.Browser"))
    }

    companion object {
        private const val BROWSER = "com.example.browser"

        lateinit var backend: StandInBackend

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

        /**
         * The chosen location, as the start area's navigationModule provides it: the seed's
         * first location, chosen.
         */
        private val locationModule = module {
            single { CredentialsManager.getInstance(androidContext()).apply { setGymId("1") } }
            single<SettingsRepository> { SeedLocation }
            factory { GetSelectedGymId(get()) }
            factory { GetGymInfo(get()) }
            factory { GetSelectedLocation(get(), get()) }
        }
    }

    private object SeedLocation : SettingsRepository {
        private val location = GymInfo2(
            CatalogItem2(1, 36601, 1, "Lucky Punch Downtown", "12 Main Street", "Springfield", "US", "IL", 39.8017, -89.6436),
            GymSettings(isAvailable = true, isCheckInEnabled = true, canBook = true, gymOpen = true, maxLeadDays = 30, isProfileEditAllowed = true)
        )

        override suspend fun getLocationSuspend(gymId: Int, source: DataSource2): GymInfo2? = location.takeIf { gymId == 1 }
        override suspend fun getGlobalSettingsSuspend(ownerId: Int, source: DataSource2?): GlobalSettings = TODO()
        override fun getGlobalSettings(ownerId: Int, source: DataSource2?): Flow<GlobalSettings> = TODO()
        override suspend fun getLocationListSuspend(params: LocationsQuery, source: DataSource2?): List<CatalogItem2> = TODO()
        override suspend fun getSettingsDetails(ownerId: Int): OwnerSettings? = TODO()
        override fun getLocationList(params: LocationsQuery, source: DataSource2?): Flow<List<CatalogItem2>?> = TODO()
        override fun getLocation(gymId: Int, source: DataSource2?): Flow<GymInfo2?> = TODO()
    }
}
