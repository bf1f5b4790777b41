package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * The class schedule: the seed's classes dated from their dayOffset relative to today (studio time
 * zone), the user's visits and waitlist entries, capacity and waitlist capacity enforced, and
 * cancelling early (the visit is removed) or late (it stays, marked late-cancelled).
 */
object ClassRoutes : RouteSet {

    override fun register(routes: Routes, store: Store) {
        routes.get("rest/class") { call -> Reply.json(schedule(store, call)) }
        routes.post("rest/user/{userId}/visits") { call -> book(store, call) }
        routes.delete("rest/user/{userId}/visits/{visitId}") { call -> cancel(store, call) }
        routes.post("rest/user/{userId}/visits/{visitId}/checkin") { call -> checkIn(store, call) }
        routes.post("rest/user/{userId}/waitlist") { call -> joinWaitlist(store, call) }
        routes.delete("rest/user/{userId}/waitlist/{visitId}") { call -> leaveWaitlist(store, call) }
        routes.get("rest/site/settings") { Reply.json(settings(store)) }
        routes.get("rest/v3/Studios/{studioId}/Staff") { call ->
            if (!ownStudio(store, call)) return@get Reply.error(404, "No such studio")
            val staff = store.collection("staff").map { it.asJsonObject }
            val offset = call.query["request.page.offset"]?.toIntOrNull() ?: 0
            val limit = call.query["request.page.limit"]?.toIntOrNull() ?: staff.size
            Reply.json(JsonObject().apply {
                addProperty("resultCount", staff.size)
                add("results", JsonArray().apply {
                    staff.drop(offset).take(limit).forEach { add(staffJson(it)) }
                })
            })
        }
        routes.get("rest/v3/Studios/{studioId}/Staff/{staffId}") { call ->
            store.find("staff", "id", call.pathParams.getValue("staffId"))?.takeIf { ownStudio(store, call) }
                ?.let { Reply.json(staffJson(it)) } ?: Reply.error(404, "No such staff member")
        }
        routes.get("rest/user/{userId}/client") { call -> client(store, call) }
        routes.get("pickaspot/classes/{classId}/spots") { call -> spots(store, call) }
        routes.get("pickaspot/visits/{visitId}/reservation") { call -> visitReservation(store, call) }
        routes.post("pickaspot/reservations") { call -> reserveSpot(store, call) }
        routes.get("connect/Enrollment/{classScheduleId}/Schedule") { call ->
            store.find("enrollments", "id", call.pathParams.getValue("classScheduleId"))
                ?.let { Reply.json(enrollmentJson(store, it)) } ?: Reply.error(404, "No such enrollment")
        }
        routes.post("connect/User/{userId}/Enrollments") { call -> enroll(store, call) }
        routes.get("connect/User/{userId}/Subscriber/{subscriberid}") { call ->
            subscriber(store, call)?.let { c -> Reply.json(JsonObject().apply {
                EditProfileRoutes.PROFILE_FIELDS.forEach { add(it, c.get(it)) }
            }) } ?: Reply.error(404, "No such subscriber")
        }
        routes.put("connect/User/{userId}/Subscriber/{subscriberid}") { call ->
            store.write {
                val client = subscriber(this, call) ?: return@write Reply.error(404, "No such subscriber")
                val body = call.json()
                EditProfileRoutes.PROFILE_FIELDS.forEach { f -> body.get(f)?.takeIf { !it.isJsonNull }?.let { client.add(f, it) } }
                Reply.empty()
            }
        }
        routes.post("v1/links") { call ->
            val url = runCatching { call.json().get("url").asString }.getOrNull() ?: return@post Reply.error(400, "No url")
            store.write {
                val id = newId()
                collection("shortLinks").add(JsonObject().apply { addProperty("id", id); addProperty("url", url) })
                Reply.json(JsonObject().apply { addProperty("shortUrl", "http://${call.header("Host")}/s/$id") }, 201)
            }
        }
    }

    /** The call names the studio's own site id (the seed's studio) as its studioId. */
    private fun ownStudio(store: Store, call: Call) =
        call.pathParams["studioId"] == store.item("studio")?.get("siteId")?.asString

    /** A staff member as the studio's staff list and the member's own answer show them. */
    private fun staffJson(s: JsonObject) = JsonObject().apply {
        addProperty("id", s.get("id").asLong)
        listOf("firstName", "lastName", "bio", "imageUrl").forEach { add(it, s.get(it)) }
        addProperty("name", "${s.get("firstName").asString} ${s.get("lastName").asString}")
        addProperty("offersClasses", true)
    }

    /** The client record of the user named in the path; the subscriber id is the client's id. */
    private fun subscriber(store: Store, call: Call): JsonObject? =
        store.find("clients", "id", call.pathParams.getValue("subscriberid"))
            ?.takeIf { it.get("userId").asString == call.pathParams["userId"] }

    /** An enrollment, its sessions dated from their dayOffset, and the spots its sign-ups leave. */
    private fun enrollmentJson(store: Store, enrollment: JsonObject) = JsonObject().apply {
        val id = enrollment.get("id").asString
        addProperty("classScheduleId", id.toLong())
        addProperty("name", enrollment.get("name").asString)
        addProperty("spotsLeft", enrollment.get("capacity").asInt - signUpsOf(store, id).size)
        add("sessions", JsonArray().apply {
            enrollment.getAsJsonArray("sessions").map { it.asJsonObject }.forEachIndexed { i, session ->
                val start = start(store, session)
                add(JsonObject().apply {
                    addProperty("classId", id.toLong() * 100 + i + 1)
                    addProperty("startDateTime", start.toOffsetDateTime().toString())
                    addProperty("endDateTime", start.plusMinutes(session.get("minutes").asLong).toOffsetDateTime().toString())
                })
            }
        })
    }

    private fun signUpsOf(store: Store, enrollmentId: String) =
        store.collection("enrollmentSignUps").map { it.asJsonObject }.filter { it.get("enrollmentId").asString == enrollmentId }

    /** Signs the user up for a whole enrollment: refused when it is full or the user is already in. */
    private fun enroll(store: Store, call: Call): Reply = store.write {
        val userId = call.pathParams.getValue("userId")
        val enrollment = runCatching { call.json().get("classScheduleId").asString }.getOrNull()
            ?.let { find("enrollments", "id", it) } ?: return@write Reply.error(404, "No such enrollment")
        val id = enrollment.get("id").asString
        val signUps = signUpsOf(this, id)
        when {
            signUps.any { it.get("userId").asString == userId } -> Reply.error(409, "Already enrolled")
            signUps.size >= enrollment.get("capacity").asInt -> Reply.error(400, "The enrollment is full")
            else -> {
                collection("enrollmentSignUps").add(JsonObject().apply { addProperty("enrollmentId", id); addProperty("userId", userId) })
                Reply.empty(201)
            }
        }
    }

    private fun zone(store: Store): ZoneId = ZoneId.of(settings(store).get("timeZone")?.asString ?: "UTC")

    /** The site's schedule settings: its time zone, name and late-cancel window. */
    private fun settings(store: Store): JsonObject = store.collection("classSettings").firstOrNull()?.asJsonObject ?: JsonObject()

    fun start(store: Store, cls: JsonObject): ZonedDateTime {
        val day = LocalDate.now(zone(store)).plusDays(cls.get("dayOffset").asLong)
        return ZonedDateTime.of(day, LocalTime.parse(cls.get("start").asString), zone(store))
    }

    private fun end(store: Store, cls: JsonObject): ZonedDateTime = start(store, cls).plusMinutes(cls.get("minutes").asLong)

    private fun visitsOf(store: Store, classId: String) = store.collection("visits").map { it.asJsonObject }
        .filter { it.get("classId").asString == classId }

    private fun waitlistOf(store: Store, classId: String) = store.collection("waitlist").map { it.asJsonObject }
        .filter { it.get("classId").asString == classId }

    /** Seats taken: the seed's other clients plus the app users' visits that are not cancelled. */
    fun booked(store: Store, cls: JsonObject): Int =
        cls.get("booked").asInt + visitsOf(store, cls.get("id").asString).count { !it.get("lateCancelled").asBoolean }

    private fun parseRange(value: String?, zone: ZoneId, endOfDay: Boolean): ZonedDateTime? = when {
        value.isNullOrBlank() -> null
        value.length == 10 -> LocalDate.parse(value).let { if (endOfDay) it.plusDays(1).atStartOfDay(zone) else it.atStartOfDay(zone) }
        else -> OffsetDateTime.parse(value).atZoneSameInstant(zone)
    }

    private fun schedule(store: Store, call: Call): JsonArray = store.write {
        val zone = zone(this)
        val userId = call.query["userId"]
        val from = parseRange(call.query["startRange"], zone, false)
        val to = parseRange(call.query["endRange"], zone, true)
        val classes = (collection("classes").map { it.asJsonObject } + enrollmentSessions(this))
            .filter { cls -> call.query["id"]?.let { cls.get("id").asString == it } ?: true }
            .filter { cls -> call.query["locationId"]?.let { cls.get("locationId").asString == it } ?: true }
            .filter { cls -> call.query["programIds"]?.let { ids -> cls.get("programId").asString in ids.split(',') } ?: true }
            .filter { cls -> from == null || !start(this, cls).isBefore(from) }
            .filter { cls -> to == null || start(this, cls).isBefore(to) }
            .sortedBy { start(this, it) }
            .take(call.query["count"]?.toIntOrNull() ?: Int.MAX_VALUE)
        JsonArray().apply { classes.forEach { add(toResponse(this@write, it, userId)) } }
    }

    /** The enrollments' sessions, on the schedule as classes that open their enrollment. */
    private fun enrollmentSessions(store: Store): List<JsonObject> =
        store.collection("enrollments").map { it.asJsonObject }.flatMap { enrollment ->
            val id = enrollment.get("id").asString
            enrollment.getAsJsonArray("sessions").mapIndexed { i, session ->
                session.asJsonObject.deepCopy().apply {
                    addProperty("id", (id.toLong() * 100 + i + 1).toString())
                    addProperty("scheduleId", id.toLong())
                    addProperty("name", enrollment.get("name").asString)
                    addProperty("programId", enrollment.get("programId")?.asString ?: "0")
                    addProperty("locationId", enrollment.get("locationId").asString)
                    addProperty("capacity", enrollment.get("capacity").asInt)
                    addProperty("booked", signUpsOf(store, id).size)
                    addProperty("waitlistCapacity", 0)
                    addProperty("enrollment", true)
                }
            }
        }

    private fun toResponse(store: Store, cls: JsonObject, userId: String?): JsonObject {
        val id = cls.get("id").asString
        val location = store.find("locations", "id", cls.get("locationId").asString)
        val staff = cls.get("staffId")?.asString?.let { store.find("staff", "id", it) }
        val settings = settings(store)
        val formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
        return JsonObject().apply {
            addProperty("id", id.toLong())
            addProperty("classScheduleId", cls.get("scheduleId")?.asLong ?: id.toLong())
            addProperty("name", cls.get("name").asString)
            cls.get("description")?.let { add("description", it) }
            addProperty("programId", cls.get("programId").asLong)
            add("location", JsonObject().apply {
                addProperty("id", location?.get("id")?.asLong ?: 0)
                addProperty("siteId", settings.get("siteId").asLong)
                addProperty("name", location?.get("name")?.asString)
                addProperty("siteName", settings.get("siteName").asString)
                addProperty("address", location?.get("address")?.asString)
            })
            staff?.let {
                add("staff", JsonObject().apply {
                    addProperty("id", it.get("id").asLong)
                    addProperty("firstName", it.get("firstName").asString)
                    addProperty("lastName", it.get("lastName").asString)
                    addProperty("bio", it.get("bio")?.asString)
                })
            }
            addProperty("startDateTime", start(store, cls).format(formatter))
            addProperty("endDateTime", end(store, cls).format(formatter))
            cls.get("room")?.let { add("room", it) }
            addProperty("capacity", cls.get("capacity").asInt)
            addProperty("totalBooked", booked(store, cls))
            addProperty("waitlistCapacity", cls.get("waitlistCapacity").asInt)
            addProperty("waitlistSize", waitlistOf(store, id).size)
            addProperty("isBookableOnline", cls.get("bookableOnline")?.asBoolean ?: true)
            addProperty("requiresPayment", cls.get("requiresPayment")?.asBoolean ?: false)
            addProperty("lateCancelWindowMinutes", settings.get("lateCancelWindowMinutes")?.asLong ?: 0)
            addProperty("isPickASpot", cls.get("pickASpot")?.asBoolean ?: false)
            addProperty("isFitmetrix", false)
            cls.get("livestreamUrl")?.let { add("livestreamUrl", it) }
            if (cls.get("enrollment")?.asBoolean == true) addProperty("isEnrollment", true)
            if (userId != null) {
                visitsOf(store, id).firstOrNull { it.get("userId").asString == userId }?.let { visit ->
                    add("visit", JsonObject().apply {
                        addProperty("id", visit.get("id").asLong)
                        addProperty("lateCancelled", visit.get("lateCancelled").asBoolean)
                        addProperty("signedIn", visit.get("signedIn").asBoolean)
                    })
                }
                val waitlist = waitlistOf(store, id)
                waitlist.indexOfFirst { it.get("userId").asString == userId }.takeIf { it >= 0 }?.let { index ->
                    add("waitlistEntry", JsonObject().apply {
                        addProperty("id", waitlist[index].get("id").asLong)
                        addProperty("position", index + 1)
                    })
                }
            }
        }
    }

    private fun classOf(store: Store, call: Call): JsonObject? =
        runCatching { call.json().get("classId").asString }.getOrNull()?.let { store.find("classes", "id", it) }

    private fun book(store: Store, call: Call): Reply = store.write {
        val userId = call.pathParams.getValue("userId")
        val cls = classOf(this, call) ?: return@write Reply.error(404, "No such class")
        val classId = cls.get("id").asString
        when {
            !end(this, cls).isAfter(ZonedDateTime.now(zone(this))) -> Reply.error(400, "The class is over")
            visitsOf(this, classId).any { it.get("userId").asString == userId && !it.get("lateCancelled").asBoolean } ->
                Reply.error(409, "Already booked for this class")
            booked(this, cls) >= cls.get("capacity").asInt -> Reply.error(400, "The class is full")
            else -> {
                collection("visits").removeAll { it.asJsonObject.let { v -> v.get("classId").asString == classId && v.get("userId").asString == userId } }
                collection("waitlist").removeAll { it.asJsonObject.let { w -> w.get("classId").asString == classId && w.get("userId").asString == userId } }
                val visit = newVisit(this, userId, classId)
                Reply.json(visit, 201)
            }
        }
    }

    private fun newVisit(store: Store, userId: String, classId: String): JsonObject = JsonObject().apply {
        addProperty("id", store.newId())
        addProperty("userId", userId)
        addProperty("classId", classId)
        addProperty("lateCancelled", false)
        addProperty("signedIn", false)
        store.collection("visits").add(this)
    }

    private fun cancel(store: Store, call: Call): Reply = store.write {
        val userId = call.pathParams.getValue("userId")
        val visit = find("visits", "id", call.pathParams.getValue("visitId"))
            ?.takeIf { it.get("userId").asString == userId && !it.get("lateCancelled").asBoolean }
            ?: return@write Reply.error(404, "No such visit")
        val cls = find("classes", "id", visit.get("classId").asString)!!
        val minutesToStart = java.time.Duration.between(ZonedDateTime.now(zone(this)), start(this, cls)).toMinutes()
        if (minutesToStart < 0) return@write Reply.error(400, "The class has started")
        val window = settings(this).get("lateCancelWindowMinutes")?.asLong ?: 0
        collection("spotReservations").removeAll { it.asJsonObject.get("visitId").asString == visit.get("id").asString }
        if (minutesToStart < window) {
            visit.addProperty("lateCancelled", true)
        } else {
            collection("visits").remove(visit)
        }
        // The freed spot goes to the first client on the waitlist.
        waitlistOf(this, cls.get("id").asString).firstOrNull()?.let { first ->
            collection("waitlist").remove(first)
            newVisit(this, first.get("userId").asString, cls.get("id").asString)
        }
        Reply.empty()
    }

    /** The client record at the site; the profile fields booking needs are listed when blank. */
    private fun client(store: Store, call: Call): Reply = store.write {
        val client = find("clients", "userId", call.pathParams.getValue("userId"))
            ?: return@write Reply.error(404, "No client for this user")
        val required = settings(this).getAsJsonArray("requiredClientFields")?.map { it.asString }.orEmpty()
        Reply.json(JsonObject().apply {
            addProperty("clientId", client.get("id").asLong)
            addProperty("siteId", settings(this@write).get("siteId").asLong)
            addProperty("firstName", client.get("firstName")?.asString)
            addProperty("lastName", client.get("lastName")?.asString)
            addProperty("email", client.get("email")?.asString)
            client.get("relatedUserIds")?.let { add("relatedUserIds", it) }
            add("missingRequiredFields", JsonArray().apply {
                required.filter { client.get(it)?.asString.isNullOrBlank() }.forEach { add(it) }
            })
            add("missingBillingFields", JsonArray())
        })
    }

    /** Spots of a pick-a-spot class: the seed's other clients hold the first ones, then the app users' reservations. */
    private fun spots(store: Store, call: Call): Reply = store.write {
        val cls = find("classes", "id", call.pathParams.getValue("classId")) ?: return@write Reply.error(404, "No such class")
        Reply.json(JsonObject().apply { add("spots", spotsOf(this@write, cls)) })
    }

    private fun spotsOf(store: Store, cls: JsonObject): JsonArray {
        val taken = store.collection("spotReservations").map { it.asJsonObject }
            .filter { it.get("classId").asString == cls.get("id").asString }.map { it.get("spotId").asString }.toSet()
        return JsonArray().apply {
            (1..cls.get("capacity").asInt).forEach { number ->
                add(JsonObject().apply {
                    addProperty("id", number.toString())
                    addProperty("label", number.toString())
                    addProperty("taken", number <= cls.get("booked").asInt || number.toString() in taken)
                })
            }
        }
    }

    private fun visitReservation(store: Store, call: Call): Reply = store.write {
        find("spotReservations", "visitId", call.pathParams.getValue("visitId"))?.let { Reply.json(it) }
            ?: Reply.error(404, "No spot reserved for this visit")
    }

    /** Reserves the asked spot for a booked visit, or the first free one; a visit holds one spot. */
    private fun reserveSpot(store: Store, call: Call): Reply = store.write {
        val body = call.json()
        val visitId = body.get("visitId")?.asString ?: return@write Reply.error(400, "visitId is required")
        val visit = find("visits", "id", visitId)?.takeIf { !it.get("lateCancelled").asBoolean }
            ?: return@write Reply.error(404, "No such visit")
        val cls = find("classes", "id", visit.get("classId").asString)!!
        val free = spotsOf(this, cls).map { it.asJsonObject }.filterNot { it.get("taken").asBoolean }.map { it.get("id").asString }
        val asked = body.get("spotId")?.takeUnless { it.isJsonNull }?.asString
        val spot = if (asked != null) asked.takeIf { it in free } else free.firstOrNull()
        if (spot == null) return@write Reply.error(409, "The spot is taken")
        collection("spotReservations").removeAll { it.asJsonObject.get("visitId").asString == visitId }
        Reply.json(JsonObject().apply {
            addProperty("reservationId", newId())
            addProperty("spotId", spot)
            addProperty("visitId", visitId)
            addProperty("classId", cls.get("id").asString)
            collection("spotReservations").add(this)
        }, 201)
    }

    private fun checkIn(store: Store, call: Call): Reply = store.write {
        val visit = find("visits", "id", call.pathParams.getValue("visitId"))
            ?.takeIf { it.get("userId").asString == call.pathParams["userId"] && !it.get("lateCancelled").asBoolean }
            ?: return@write Reply.error(404, "No such visit")
        visit.addProperty("signedIn", true)
        Reply.empty()
    }

    private fun joinWaitlist(store: Store, call: Call): Reply = store.write {
        val userId = call.pathParams.getValue("userId")
        val cls = classOf(this, call) ?: return@write Reply.error(404, "No such class")
        val classId = cls.get("id").asString
        val waitlist = waitlistOf(this, classId)
        when {
            booked(this, cls) < cls.get("capacity").asInt -> Reply.error(400, "The class has open spots")
            waitlist.any { it.get("userId").asString == userId } -> Reply.error(409, "Already on the waitlist")
            waitlist.size >= cls.get("waitlistCapacity").asInt -> Reply.error(400, "The waitlist is full")
            else -> Reply.json(JsonObject().apply {
                addProperty("id", newId())
                addProperty("userId", userId)
                addProperty("classId", classId)
                collection("waitlist").add(this)
            }, 201)
        }
    }

    private fun leaveWaitlist(store: Store, call: Call): Reply = store.write {
        val entry = find("waitlist", "id", call.pathParams.getValue("visitId"))
            ?.takeIf { it.get("userId").asString == call.pathParams["userId"] }
            ?: return@write Reply.error(404, "No such waitlist entry")
        collection("waitlist").remove(entry)
        Reply.empty()
    }
}
