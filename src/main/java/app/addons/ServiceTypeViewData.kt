/*
 * One display section: a header and its mutable list of service items, which grouping appends to
 * and sorts in place.
 */
package app.addons

data class ServiceTypeViewData(val headerText: String, val items: MutableList<ServiceItemViewData>)
