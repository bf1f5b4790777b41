package settings

/**
 * The site a request is made for, and the location within it ("" or "0" when none is chosen).
 */
interface SiteSettings {
    val siteId: String
    val locationId: String?
}
