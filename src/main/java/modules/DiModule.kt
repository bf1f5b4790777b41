package modules

/**
 * A Koin module that the Application adds to the app's own modules at start.
 */
typealias DiModule = org.koin.core.module.Module
