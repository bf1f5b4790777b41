package customtabs

import android.content.Context
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.weldaza.luckypunch36601.R
import theme.ThemeAttributes

/**
 * Gives a custom tab (a web page opened over the app) the app's brand colour and the page title.
 */
object CustomTabsHelper {
    @JvmStatic
    fun configure(builder: CustomTabsIntent.Builder, context: Context): CustomTabsIntent.Builder {
        val brandColor = ThemeAttributes.resolveColor(ThemeAttributes.wrap(context), R.attr.brandColor)
        return builder
            .setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(brandColor).build())
            .setShowTitle(true)
    }
}
