/*
 * Plain view data that pairs an add-on id with its display name.
 */
package app.addons

data class AddOnViewData(val id: Int, val name: String)
