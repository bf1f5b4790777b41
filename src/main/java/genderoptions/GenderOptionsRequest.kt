package genderoptions

/** Which of the site's gender options to read; [bypassCache] reads past the cache. */
data class GenderOptionsRequest(
    val isActive: Boolean = true,
    val isOnline: Boolean = true,
    val bypassCache: Boolean = false,
)

/** The site's class filters (genders among them) as the API filters them. */
data class ClassFilterQuery(
    val siteId: Int,
    val isActive: Boolean,
    val isOnline: Boolean,
    val isIntro: List<Boolean>,
)
