/*
 * Add-on view data with an optional price and description; the price can still change after
 * construction.
 */
package app.addons

data class AddOnViewDataV2 internal constructor(
    internal val id: Int,
    internal val name: String,
    internal var price: String? = null,
    internal val description: String? = null,
)
