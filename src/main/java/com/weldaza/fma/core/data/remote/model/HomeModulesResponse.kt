package com.weldaza.fma.core.data.remote.model

/**
 * The Home tab's modules for one location: each a titled list (classes coming up, the user's
 * bookings, ...).
 */
data class HomeModulesResponse(
    val gymId: Long,
    val modules: List<HomeModule>,
)

data class HomeModule(
    val type: String,
    val title: String,
    val items: List<HomeModuleItem>,
)

/** A class in a module: its id, name, when (date yyyy-MM-dd) and a line about it. */
data class HomeModuleItem(
    val id: Long,
    val title: String,
    val date: String?,
    val subtitle: String?,
)
