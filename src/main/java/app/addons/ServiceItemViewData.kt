/*
 * Flattened display view of one appointment service, carrying its category id and name for
 * grouping.
 */
package app.addons

data class ServiceItemViewData(
    val id: Int,
    val name: String,
    val description: String?,
    val categoryId: Int,
    val defaultDuration: Int,
    val categoryName: String
)
