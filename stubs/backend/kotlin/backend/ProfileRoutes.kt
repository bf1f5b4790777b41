package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

/**
 * The Profile tab: the signed-in user's visits (`UserDataApi`: list, signed-in count and
 * accomplishments), their progress-tracking ranks (`progresstracking/v1/clientRanks`, SiteId
 * header) and the client's appointments with workout metrics (`profile/{clientId}/appointments-for-metrics`). Visits are the ones booking keeps; a rank's class count adds the client's signed-in
 * visits to the count the seed starts it at. The visits list the booked appointments too.
 */
object ProfileRoutes : RouteSet {
    override fun register(routes: Routes, store: Store) {
        routes.get("v1/users/{userId}/visits") { call -> visits(store, call) }
        routes.get("v1/users/{userId}/class-visits/count") { call ->
            val from = call.query["startDate"]?.let(ZonedDateTime::parse)
            val to = call.query["endDate"]?.let(ZonedDateTime::parse)
            val count = store.write {
                signedInVisits(this, call.pathParams.getValue("userId")).count { (_, start) ->
                    (from == null || !start.isBefore(from)) && (to == null || !start.isAfter(to))
                }
            }
            Reply.json(JsonObject().apply { addProperty("value", count) })
        }
        routes.get("v1/users/accomplishments") { call ->
            val userId = userOf(call) ?: return@get Reply.error(401, "Sign in first")
            val visits = store.write { signedInVisits(this, userId) }
            Reply.json(JsonObject().apply {
                addProperty("signedInClassVisitCount", visits.size)
                addProperty("firstVisitDate", visits.minOfOrNull { it.second }?.format(SERVER_DATE_TIME))
                addProperty("lastVisitDate", visits.maxOfOrNull { it.second }?.format(SERVER_DATE_TIME))
            })
        }
        routes.get("profile/{userId}/appointments-for-metrics") { call ->
            val appointmentId = call.query["appointmentId"]?.toLong()
            val from = call.query["startDate"]
            val to = call.query["endDate"]
            val appointments = store.write {
                collection("appointmentMetrics").map { it.asJsonObject }
                    .filter { it["clientId"].asString == call.pathParams.getValue("userId") }
                    .filter { appointmentId == null || it["appointmentId"].asLong == appointmentId }
                    .filter { val day = it["startDateTime"].asString.take(10); (from == null || day >= from) && (to == null || day <= to) }
                    .map { it.deepCopy().apply { remove("clientId"); addProperty("hasMetrics", has("metrics")) } }
            }
            Reply.json(JsonArray().apply { appointments.forEach { add(it) } })
        }
        routes.get("connect/v3/users/{userId}/passes") { call ->
            val siteId = call.header("SiteId") ?: return@get Reply.error(400, "SiteId header missing")
            val passes = store.write {
                val client = find("clients", "userId", call.pathParams.getValue("userId"))
                val studio = item("studio")
                val today = java.time.LocalDate.now(java.time.ZoneId.of(studio?.get("timeZone")?.asString ?: "UTC"))
                // Every seed pass is at the studio's one site.
                collection("passes").map { it.asJsonObject }
                    .filter { client != null && it["clientId"].asString == client["id"].asString && siteId == studio?.get("siteId")?.asString }
                    .map { pass ->
                        val days = pass["expiresInDays"].asLong
                        val remaining = pass["remaining"]?.takeUnless { it.isJsonNull }?.asInt
                        JsonObject().apply {
                            addProperty("id", pass["id"].asString)
                            addProperty("name", pass["name"].asString)
                            addProperty("remaining", remaining)
                            addProperty("expirationDate", today.plusDays(days).toString())
                            addProperty("active", days >= 0 && (remaining == null || remaining > 0))
                        }
                    }
            }
            Reply.json(JsonObject().apply { add("passes", JsonArray().apply { passes.forEach { add(it) } }) })
        }
        routes.get("progresstracking/v1/clientRanks") { call ->
            if (call.header("siteId").isNullOrBlank()) return@get Reply.error(400, "siteId header missing")
            val clientId = call.query["ClientId"] ?: return@get Reply.error(400, "ClientId is required")
            val status = call.query["Status"] ?: "All"
            val pageSize = call.query["PageSize"]?.toInt() ?: 20
            val ranks = store.write {
                val userId = find("clients", "id", clientId)?.get("userId")?.asString
                val attended = userId?.let { signedInVisits(this, it).size } ?: 0
                collection("clientRanks").map { it.asJsonObject }
                    .filter { it["clientId"].asString == clientId }
                    .filter { status == "All" || it["status"].asString.equals(status, true) }
                    .map { rank -> rank.deepCopy().apply { addProperty("classCount", rank["classCount"].asInt + attended) } }
            }
            Reply.json(JsonObject().apply {
                add("clientRanks", JsonArray().apply { ranks.take(pageSize).forEach { add(it) } })
                add("pagingInfo", JsonObject().apply {
                    addProperty("pageNumber", 1); addProperty("pageSize", pageSize)
                    addProperty("totalResults", ranks.size); addProperty("totalPages", 1)
                })
            })
        }
    }

    private val SERVER_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    /** The user's visits that are not late-cancelled, with their classes' start times. */
    private fun visitsOf(store: Store, userId: String): List<Triple<JsonObject, ZonedDateTime, JsonObject>> =
        store.collection("visits").map { it.asJsonObject }
            .filter { it["userId"].asString == userId && !it["lateCancelled"].asBoolean }
            .mapNotNull { visit ->
                store.find("classes", "id", visit["classId"].asString)?.let { Triple(visit, ClassRoutes.start(store, it), it) }
            }

    private fun signedInVisits(store: Store, userId: String): List<Pair<JsonObject, ZonedDateTime>> =
        visitsOf(store, userId).filter { it.first["signedIn"].asBoolean }.map { it.first to it.second }

    /**
     * Upcoming visits (startDate given) start from it within upcomingDays; previous ones (minDate
     * given) started before it. orderBy "startDateTime desc" sorts newest first.
     */
    private fun visits(store: Store, call: Call): Reply {
        val startDate = call.query["startDate"]?.let(ZonedDateTime::parse)
        val minDate = call.query["minDate"]?.let(ZonedDateTime::parse)
        val upcomingDays = call.query["upcomingDays"]?.toLong() ?: 7
        val signedInOnly = call.query["signedInStatus"] == "IS_SIGNED_IN"
        val limit = call.query["limit"]?.toInt() ?: 20
        val descending = call.query["orderBy"]?.endsWith("desc") == true
        val userId = call.pathParams.getValue("userId")
        val matching = store.write {
            visitsOf(this, userId).filter { (visit) -> !signedInOnly || visit["signedIn"].asBoolean }.map { (visit, start, cls) ->
                start to JsonObject().apply { addProperty("id", visit["id"].asLong); addProperty("name", cls["name"].asString) }
            } + if (signedInOnly) emptyList() else appointmentsOf(this, userId)
        }
            .filter { (start) ->
                (startDate == null || (!start.isBefore(startDate) && start.isBefore(startDate.plusDays(upcomingDays)))) &&
                    (minDate == null || start.isBefore(minDate))
            }
            .sortedBy { it.first }
            .let { if (descending) it.reversed() else it }
        return Reply.json(JsonObject().apply {
            addProperty("resultCount", matching.size)
            add("results", JsonArray().apply {
                matching.take(limit).forEach { (start, visit) ->
                    add(visit.apply { addProperty("startDateTime", start.format(SERVER_DATE_TIME)) })
                }
            })
        })
    }

    /** The user's booked (not cancelled) appointments as visits, with the ids that open them; their times are the studio's. */
    private fun appointmentsOf(store: Store, userId: String): List<Pair<ZonedDateTime, JsonObject>> =
        store.collection("appointments").map { it.asJsonObject }
            .filter { it["userId"].asString == userId && !it["cancelled"].asBoolean }
            .map { appointment ->
                val zone = ZoneId.of(store.item("studio")?.get("timeZone")?.asString ?: "UTC")
                LocalDateTime.parse(appointment["start"].asString).atZone(zone) to JsonObject().apply {
                    addProperty("id", appointment["id"].asLong)
                    addProperty("name", store.find("appointmentServices", "id", appointment["serviceId"].asString)?.get("name")?.asString)
                    addProperty("appointmentId", appointment["id"].asLong)
                    addProperty("siteId", store.find("locations", "id", appointment["locationId"].asString)?.get("siteId")?.asLong)
                    addProperty("locationId", appointment["locationId"].asLong)
                }
            }

    /** The signed-in user: the subject of the bearer token. */
    internal fun userOf(call: Call): String? = runCatching {
        val token = call.header("Authorization")!!.removePrefix("Bearer ")
        val payload = String(Base64.getUrlDecoder().decode(token.split('.')[1]))
        JsonParser.parseString(payload).asJsonObject["sub"].asString
    }.getOrNull()
}
