package appcontext

import android.app.Application

/**
 * Holds the application for code outside Koin; the Application registers it at start.
 */
class ApplicationContextProvider(val application: Application)
