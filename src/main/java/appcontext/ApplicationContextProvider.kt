package appcontext

import android.app.Application
import android.content.Context

/**
 * Gives code outside Koin the application's context.
 */
class ApplicationContextProvider(private val application: Application) {
    fun getContext(): Context = application
}
