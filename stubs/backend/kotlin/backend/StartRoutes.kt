package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The app's start: the owner's global and site settings, its locations (each with its settings)
 * and the Home tab's modules of one location.
 */
object StartRoutes : RouteSet {
    override fun register(routes: Routes, store: Store) {
        routes.get("v4/owners/{ownerId}/settings") { call ->
            val owner = store.find("owners", "ownerId", call.pathParams.getValue("ownerId"))
                ?: return@get Reply.error(404, "No such owner")
            Reply.json(JsonObject().apply {
                listOf("accountEnabled", "signedInRequired", "visitCountVisible", "ftcEnabled", "contractType",
                    "videoStudioId", "minimumAppVersion", "latestAppVersion").forEach { key ->
                    owner.get(key)?.let { add(key, it) }
                }
            })
        }

        routes.get("v4/owners/{ownerId}/site") { call ->
            val owner = store.find("owners", "ownerId", call.pathParams.getValue("ownerId"))
                ?: return@get Reply.error(404, "No such owner")
            val studio = store.item("studio")
                ?.takeIf { it.get("siteId").asString == owner.get("siteId").asString }
                ?: return@get Reply.error(404, "No site settings")
            Reply.json(JsonObject().apply {
                addProperty("siteId", studio.get("siteId").asLong)
                addProperty("name", studio.get("name").asString)
                addProperty("countryCode", studio.get("countryCode").asString)
                addProperty("currency", studio.get("currency").asString)
                addProperty("timeZone", studio.get("timeZone").asString)
            })
        }

        routes.get("v4/locations") { call ->
            val owner = store.find("owners", "ownerId", call.query["ownerId"].orEmpty())
                ?: return@get Reply.error(404, "No such owner")
            val siteId = owner.get("siteId").asString
            Reply.json(JsonArray().apply {
                store.collection("locations").map { it.asJsonObject }
                    .filter { it.get("siteId").asString == siteId }
                    .forEach { add(locationJson(it)) }
            })
        }

        routes.get("v4/locations/{gymId}") { call ->
            val location = store.find("locations", "id", call.pathParams.getValue("gymId"))
                ?: return@get Reply.error(404, "No such location")
            Reply.json(JsonObject().apply {
                add("location", locationJson(location))
                location.get("slot")?.let { add("slot", it) }
                add("settings", JsonObject().apply {
                    addProperty("isAvailable", location.flag("sellsOnline"))
                    addProperty("isCheckInEnabled", location.flag("checkInEnabled"))
                    addProperty("canBook", location.flag("onlineBooking"))
                    addProperty("gymOpen", location.flag("open"))
                    addProperty("maxLeadDays", location.get("maxLeadDays")?.asInt ?: 0)
                    addProperty("isProfileEditAllowed", location.flag("profileEditAllowed"))
                    addProperty("staffFilterVisible", location.flag("showStaff"))
                    addProperty("staffFilterEnabled", location.flag("staffFilterEnabled"))
                })
            })
        }

        routes.get("v1/home/modules/{gymId}") { call ->
            val gymId = call.pathParams.getValue("gymId")
            val location = store.find("locations", "id", gymId)
                ?: return@get Reply.error(404, "No such location")
            val modules = JsonArray()
            val upcoming = store.collection("classes").map { it.asJsonObject }
                .filter { it.get("locationId").asString == gymId }
                .sortedWith(compareBy({ it.get("dayOffset").asInt }, { it.get("start").asString }))
                .take(UPCOMING_CLASSES)
            modules.add(module("upcomingClasses", "Coming up at ${location.get("name").asString}",
                upcoming.map { classItem(store, it) }))
            val client = call.query["userId"]?.takeIf { it.isNotEmpty() }?.let { store.find("clients", "userId", it) }
            if (client != null) {
                val bookings = store.collection("visits").map { it.asJsonObject }
                    .filter { it.get("clientId")?.asString == client.get("id").asString }
                    .mapNotNull { visit -> visit.get("classId")?.asString?.let { store.find("classes", "id", it) } }
                    .filter { it.get("locationId").asString == gymId }
                modules.add(module("myBookings", "Your bookings", bookings.map { classItem(store, it) }))
            }
            Reply.json(JsonObject().apply {
                addProperty("gymId", gymId.toLong())
                add("modules", modules)
            })
        }
    }

    private const val UPCOMING_CLASSES = 5
    private val DAY = DateTimeFormatter.ofPattern("EEE d MMM", Locale.US)

    private fun locationJson(location: JsonObject) = JsonObject().apply {
        addProperty("id", location.get("id").asLong)
        addProperty("siteId", location.get("siteId").asLong)
        addProperty("locationId", location.get("id").asLong)
        addProperty("name", location.get("name").asString)
        addProperty("address", location.get("address")?.asString)
        addProperty("city", location.get("city")?.asString)
        addProperty("country", location.get("countryCode")?.asString)
        addProperty("area", location.get("stateProvCode")?.asString)
        addProperty("latitude", location.get("latitude")?.asDouble)
        addProperty("longitude", location.get("longitude")?.asDouble)
    }

    private fun JsonObject.flag(key: String) = get(key)?.asBoolean ?: false

    private fun module(type: String, title: String, items: List<JsonObject>) = JsonObject().apply {
        addProperty("type", type)
        addProperty("title", title)
        add("items", JsonArray().apply { items.forEach { add(it) } })
    }

    private fun classItem(store: Store, item: JsonObject) = JsonObject().apply {
        val day = ClassRoutes.start(store, item).toLocalDate()
        val staff = store.find("staff", "id", item.get("staffId").asString)
        addProperty("id", item.get("id").asLong)
        addProperty("title", item.get("name").asString)
        addProperty("date", day.toString())
        addProperty("subtitle", listOfNotNull(
            "${DAY.format(day)} ${item.get("start").asString}",
            staff?.let { "${it.get("firstName").asString} ${it.get("lastName").asString}" }
        ).joinToString(" · "))
    }
}
