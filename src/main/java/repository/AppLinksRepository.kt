package repository

/** The app's links. */
interface AppLinksRepository
