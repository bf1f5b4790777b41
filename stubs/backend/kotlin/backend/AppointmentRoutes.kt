package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit

/**
 * Appointments: the studio's services (grouped by program), the staff and add-ons of a service,
 * bookable times (each staff member's hours at a location over the asked days, less what is booked
 * and what has passed), booking with the chosen add-ons (a taken or unavailable slot, or an add-on the
 * service does not offer, is refused; a client without a pass for the service's program must pay first), the booked appointment and cancelling it. Times are local
 * date-times ("yyyy-MM-dd'T'HH:mm:ss"); dayOffset-free: availability repeats by weekday (1 = Monday).
 */
object AppointmentRoutes : RouteSet {
    /** A cancellation this close to the start (studio.lateCancelHours, else 24) is late: the pass session stays used. */
    private fun lateCancelHours(store: Store) = store.item("studio")?.get("lateCancelHours")?.asLong ?: 24L

    override fun register(routes: Routes, store: Store) {
        routes.get("v4/appointments/businesses/{businessId}/services") { call ->
            Reply.json(JsonArray().apply {
                services(store).forEach { add(serviceJson(store, call.pathParams.getValue("businessId"), it)) }
            })
        }
        routes.get("v4/appointments/businesses/{businessId}/locations/{locationId}/services/{serviceId}/staff") { call ->
            val service = store.find("appointmentServices", "id", call.pathParams.getValue("serviceId"))
                ?: return@get Reply.error(404, "No such service")
            val staff = staffOf(store, service, call.pathParams.getValue("locationId"))
            Reply.json(JsonObject().apply { add("staff", JsonArray().apply { staff.forEach { add(staffJson(it)) } }) })
        }
        routes.get("v4/appointments/businesses/{businessId}/locations/{locationId}/services/{serviceId}/addOns") { call ->
            val service = store.find("appointmentServices", "id", call.pathParams.getValue("serviceId"))
                ?: return@get Reply.error(404, "No such service")
            Reply.json(JsonArray().apply {
                service.strings("addOns").mapNotNull { store.find("appointmentAddOns", "id", it) }.forEach { addOn ->
                    add(JsonObject().apply {
                        addProperty("id", addOn.get("id").asString)
                        addProperty("name", addOn.get("name").asString)
                        addProperty("description", addOn.get("description")?.asString.orEmpty())
                        addProperty("serviceCategoryId", service.get("programId").asInt)
                        addProperty("durationInMinutes", addOn.get("minutes").asInt)
                        addProperty("isBookableOnline", addOn.get("bookableOnline")?.asBoolean ?: true)
                        add("staffSpecificationIds", JsonArray())
                        addProperty("price", addOn.get("price").asDouble)
                    })
                }
            })
        }
        routes.get("rest/appointment/bookabletimes") { call -> bookableTimes(store, call) }
        routes.post("rest/user/{userId}/locations/{locationId}/appointments") { call -> book(store, call) }
        routes.get("rest/user/{userId}/appointments/pricingoptions") { call -> pricingOptions(store, call) }
        routes.get("connect/User/{userId}/Appointment/{visitId}") { call ->
            val appointment = appointmentOf(store, call) ?: return@get Reply.error(404, "No such appointment")
            Reply.json(visitJson(store, appointment))
        }
        routes.delete("connect/User/{userId}/Appointment/{visitId}") { call -> cancel(store, call) }
    }

    private fun services(store: Store) = store.collection("appointmentServices").map { it.asJsonObject }

    private fun serviceJson(store: Store, businessId: String, service: JsonObject) = JsonObject().apply {
        val program = store.find("programs", "id", service.get("programId").asString)
        addProperty("id", service.get("id").asString)
        addProperty("businessId", businessId)
        addProperty("name", service.get("name").asString)
        addProperty("description", service.get("description")?.asString.orEmpty())
        addProperty("defaultDuration", service.get("minutes").asInt)
        addProperty("bookableOnline", service.get("bookableOnline")?.asBoolean ?: true)
        add("serviceGroup", JsonObject().apply {
            addProperty("id", service.get("programId").asString)
            addProperty("businessId", businessId)
            addProperty("label", program?.get("name")?.asString.orEmpty())
            add("restrictedToMembershipIds", JsonArray())
        })
        add("categories", JsonArray())
        add("staffIds", service.getAsJsonArray("staffIds"))
        add("staffSpecificationIDs", JsonArray())
    }

    /** The service's staff who work at the location. */
    private fun staffOf(store: Store, service: JsonObject, locationId: String) =
        service.strings("staffIds").mapNotNull { store.find("staff", "id", it) }
            .filter { locationId in it.strings("locationIds") }

    private fun staffJson(staff: JsonObject) = JsonObject().apply {
        addProperty("id", staff.get("id").asLong)
        addProperty("name", "${staff.get("firstName").asString} ${staff.get("lastName").asString}")
        addProperty("firstName", staff.get("firstName").asString)
        addProperty("lastName", staff.get("lastName").asString)
        addProperty("bio", staff.get("bio")?.asString.orEmpty())
        addProperty("offersAppointments", true)
    }

    private fun bookableTimes(store: Store, call: Call): Reply {
        val service = store.find("appointmentServices", "id", call.query["sessionTypeId"].orEmpty())
            ?: return Reply.error(404, "No such session type")
        val locationId = call.query["locationId"].orEmpty()
        val from = LocalDateTime.parse(call.query.getValue("startDate"))
        val to = LocalDateTime.parse(call.query.getValue("endDate"))
        val asked = call.query["staffIds"]?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        val staff = staffOf(store, service, locationId).filter { asked.isEmpty() || it.get("id").asString in asked }
        val days = generateSequence(from.toLocalDate()) { it.plusDays(1) }.takeWhile { !it.isAfter(to.toLocalDate()) }.toList()

        val errors = JsonArray()
        if (service.get("membersOnly")?.asBoolean == true) errors.add("This service is only available for members")
        val holidays = store.item("studio")?.getAsJsonArray("holidays")?.map { LocalDate.now().plusDays(it.asLong) }.orEmpty()
        // The holiday error only when no day of the range is open; otherwise the open days' times.
        if (days.all { it in holidays }) days.forEach { errors.add("The studio is closed on $it for a holiday") }

        val types = JsonObject()
        val ranges = JsonObject()
        staff.forEach { member ->
            val staffId = member.get("id").asString
            types.add(staffId, JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("id", service.get("id").asInt)
                    addProperty("duration", service.get("minutes").asInt)
                })
            })
            ranges.add(staffId, JsonObject().apply {
                days.filter { it !in holidays }.forEach { day ->
                    val free = freeRanges(store, staffId, locationId, day, from, to)
                    if (free.isNotEmpty()) add(day.toString(), JsonArray().apply {
                        free.forEach { (start, end) ->
                            add(JsonObject().apply {
                                addProperty("startDateTime", start.toString(SECONDS))
                                addProperty("endDateTime", end.toString(SECONDS))
                            })
                        }
                    })
                }
            })
        }
        return Reply.json(JsonObject().apply {
            add("errors", errors)
            add("staffAppointmentTypes", types)
            add("bookableTimeRanges", ranges)
            add("activeTimes", JsonArray().apply {
                generateSequence(LocalTime.MIDNIGHT) { it.plusMinutes(15) }.take(96).forEach { add("$it:00".take(8)) }
            })
        })
    }

    /** The staff member's hours at the location on the day, within [from, to], from now on, less booked appointments. */
    private fun freeRanges(store: Store, staffId: String, locationId: String, day: LocalDate, from: LocalDateTime, to: LocalDateTime):
        List<Pair<LocalDateTime, LocalDateTime>> {
        val now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES)
        val hours = store.collection("availability").map { it.asJsonObject }.filter {
            it.get("staffId").asString == staffId && it.get("locationId").asString == locationId &&
                it.getAsJsonArray("weekdays").any { d -> d.asInt == day.dayOfWeek.value }
        }
        val booked = bookedOf(store, staffId).map { it.first to it.second }
        return hours.flatMap { window ->
            var free = listOf(day.atTime(LocalTime.parse(window.get("start").asString)) to day.atTime(LocalTime.parse(window.get("end").asString)))
            free = free.map { (s, e) -> maxOf(s, from, now) to minOf(e, to) }.filter { (s, e) -> s < e }
            booked.fold(free) { acc, (bs, be) ->
                acc.flatMap { (s, e) ->
                    if (be <= s || bs >= e) listOf(s to e) else listOf(s to bs, be to e).filter { (a, b) -> a < b }
                }
            }
        }
    }

    /** The staff member's booked (not cancelled) appointments, as start and end. */
    private fun bookedOf(store: Store, staffId: String) = store.collection("appointments").map { it.asJsonObject }
        .filter { it.get("staffId").asString == staffId && !it.get("cancelled").asBoolean }
        .map { Triple(LocalDateTime.parse(it.get("start").asString), LocalDateTime.parse(it.get("end").asString), it) }

    private fun book(store: Store, call: Call): Reply = store.write {
        val client = find("clients", "userId", call.pathParams.getValue("userId"))
            ?: return@write refused("Client not found")
        val locationId = call.pathParams.getValue("locationId")
        val requested = com.google.gson.JsonParser.parseString(call.body).asJsonArray.map { it.asJsonObject }
        val booked = JsonObject()
        for (request in requested) {
            val service = find("appointmentServices", "id", request.get("SessionTypeId").asString)
                ?: return@write refused("Session type not found")
            val staffId = request.get("StaffId").asString
            val start = LocalDateTime.parse(request.get("StartDateTime").asString)
            val end = LocalDateTime.parse(request.get("EndDateTime").asString)
            if (staffOf(this, service, locationId).none { it.get("id").asString == staffId } || !end.isAfter(start) ||
                start.isBefore(LocalDateTime.now()) || !withinHours(this, staffId, locationId, start, end)
            ) return@write refused("The requested time is not valid for this staff member")
            if (bookedOf(this, staffId).any { (s, e) -> start < e && s < end }) {
                return@write refused("That slot already booked")
            }
            val addOnIds = request.getAsJsonArray("AddOnIds")?.map { it.asString }.orEmpty()
            if (!service.strings("addOns").containsAll(addOnIds)) {
                return@write refused("An add-on is not offered with ${service.get("name").asString}")
            }
            val pass = passFor(this, client, service)
                ?: return@write refused("You do not have a pricing option that pays for ${service.get("name").asString}")
            pass.addProperty("remaining", pass.get("remaining").asInt - 1)
            val appointment = JsonObject().apply {
                addProperty("id", newId())
                addProperty("userId", client.get("userId").asString)
                addProperty("serviceId", service.get("id").asString)
                addProperty("staffId", staffId)
                addProperty("locationId", locationId)
                addProperty("start", start.toString(SECONDS))
                addProperty("end", end.toString(SECONDS))
                addProperty("notes", request.get("Notes")?.asString.orEmpty())
                add("addOnIds", JsonArray().apply { addOnIds.forEach { add(it) } })
                addProperty("passId", pass.get("id").asString)
                addProperty("cancelled", false)
            }
            collection("appointments").add(appointment)
            booked.add(appointment.get("id").asString, bookedJson(this, appointment))
        }
        Reply.json(JsonObject().apply { add("Appointments", booked) })
    }

    /**
     * What can pay for the service: the pricing options on sale for its program and the client's
     * passes for that program with sessions left.
     */
    private fun pricingOptions(store: Store, call: Call): Reply {
        val client = store.find("clients", "userId", call.pathParams.getValue("userId"))
            ?: return Reply.error(404, "Client not found")
        val service = store.find("appointmentServices", "id", call.query["sessionTypeId"].orEmpty())
            ?: return Reply.error(404, "No such session type")
        val programId = service.get("programId").asString
        val options = store.collection("pricingOptions").map { it.asJsonObject }.filter { programId in it.strings("programIds") }
        val passes = store.collection("passes").map { it.asJsonObject }.filter { pass ->
            pass.get("clientId").asString == client.get("id").asString && pass.get("remaining").asInt > 0 &&
                options.any { it.get("id").asString == pass.get("pricingOptionId").asString }
        }
        return Reply.json(JsonObject().apply {
            add("PricingOptions", JsonArray().apply {
                options.forEach { option ->
                    add(JsonObject().apply {
                        addProperty("Id", option.get("id").asLong)
                        addProperty("Name", option.get("name").asString)
                        addProperty("Price", option.get("price").asDouble)
                        addProperty("Sessions", option.get("sessions").asInt)
                    })
                }
            })
            add("Passes", JsonArray().apply {
                passes.forEach { pass ->
                    add(JsonObject().apply {
                        addProperty("Id", pass.get("id").asLong)
                        addProperty("Name", pass.get("name").asString)
                        addProperty("Remaining", pass.get("remaining").asInt)
                        pass.get("expiresInDays")?.let { addProperty("ExpirationDate", LocalDate.now().plusDays(it.asLong).toString()) }
                    })
                }
            })
        })
    }

    private fun refused(message: String) =
        Reply.json(JsonObject().apply { add("ErrorMessages", JsonArray().apply { add(message) }) }, 400)

    private fun withinHours(store: Store, staffId: String, locationId: String, start: LocalDateTime, end: LocalDateTime) =
        start.toLocalDate() == end.toLocalDate() && store.collection("availability").map { it.asJsonObject }.any {
            it.get("staffId").asString == staffId && it.get("locationId").asString == locationId &&
                it.getAsJsonArray("weekdays").any { d -> d.asInt == start.dayOfWeek.value } &&
                !start.toLocalTime().isBefore(LocalTime.parse(it.get("start").asString)) &&
                !end.toLocalTime().isAfter(LocalTime.parse(it.get("end").asString))
        }

    /** The client's pass with sessions left whose pricing option pays for the service's program. */
    private fun passFor(store: Store, client: JsonObject, service: JsonObject) = store.collection("passes").map { it.asJsonObject }
        .filter { it.get("clientId").asString == client.get("id").asString && it.get("remaining").asInt > 0 }
        .firstOrNull { pass ->
            store.find("pricingOptions", "id", pass.get("pricingOptionId").asString)
                ?.strings("programIds")?.contains(service.get("programId").asString) == true
        }

    private fun bookedJson(store: Store, appointment: JsonObject) = JsonObject().apply {
        val service = store.find("appointmentServices", "id", appointment.get("serviceId").asString)
        val staff = store.find("staff", "id", appointment.get("staffId").asString)
        val location = store.find("locations", "id", appointment.get("locationId").asString)
        addProperty("Id", appointment.get("id").asLong)
        addProperty("SiteId", location?.get("siteId")?.asInt)
        addProperty("LocationId", appointment.get("locationId").asInt)
        addProperty("LocationName", location?.get("name")?.asString)
        addProperty("SessionTypeId", appointment.get("serviceId").asInt)
        addProperty("SessionTypeName", service?.get("name")?.asString)
        addProperty("StaffId", appointment.get("staffId").asLong)
        addProperty("StaffFirstName", staff?.get("firstName")?.asString)
        addProperty("StaffLastName", staff?.get("lastName")?.asString)
        addProperty("StartDateTime", appointment.get("start").asString)
        addProperty("EndDateTime", appointment.get("end").asString)
        addProperty("Notes", appointment.get("notes").asString)
        add("AddOnIds", appointment.getAsJsonArray("addOnIds") ?: JsonArray())
    }

    private fun appointmentOf(store: Store, call: Call) = store.find("appointments", "id", call.pathParams.getValue("visitId"))
        ?.takeIf { it.get("userId").asString == call.pathParams["userId"] }

    private fun visitJson(store: Store, appointment: JsonObject) = JsonObject().apply {
        val service = store.find("appointmentServices", "id", appointment.get("serviceId").asString)
        val staff = store.find("staff", "id", appointment.get("staffId").asString)
        val location = store.find("locations", "id", appointment.get("locationId").asString)
        val start = LocalDateTime.parse(appointment.get("start").asString)
        val cancelled = appointment.get("cancelled").asBoolean
        addProperty("id", appointment.get("id").asLong)
        addProperty("appointmentId", appointment.get("id").asLong)
        addProperty("siteId", location?.get("siteId")?.asLong)
        addProperty("locationId", appointment.get("locationId").asInt)
        addProperty("locationName", location?.get("name")?.asString)
        addProperty("address", location?.get("address")?.asString)
        addProperty("address2", location?.let { "${it.get("city").asString}, ${it.get("stateProvCode").asString}" })
        addProperty("phone", location?.get("phone")?.asString)
        addProperty("sessionTypeId", appointment.get("serviceId").asInt)
        addProperty("sessionTypeName", service?.get("name")?.asString)
        addProperty("staffId", appointment.get("staffId").asLong)
        addProperty("staffFirstName", staff?.get("firstName")?.asString)
        addProperty("staffLastName", staff?.get("lastName")?.asString)
        addProperty("staffBio", staff?.get("bio")?.asString)
        addProperty("startDateTime", appointment.get("start").asString)
        addProperty("endDateTime", appointment.get("end").asString)
        addProperty("notes", appointment.get("notes").asString)
        addProperty("confirmed", !cancelled)
        addProperty("cancelled", cancelled)
        addProperty("cancellable", !cancelled && start.isAfter(LocalDateTime.now()))
        addProperty("lateCancel", start.isBefore(LocalDateTime.now().plusHours(lateCancelHours(store))))
    }

    private fun cancel(store: Store, call: Call): Reply = store.write {
        val appointment = appointmentOf(this, call) ?: return@write Reply.error(404, "No such appointment")
        val start = LocalDateTime.parse(appointment.get("start").asString)
        if (appointment.get("cancelled").asBoolean || !start.isAfter(LocalDateTime.now())) {
            return@write Reply.error(400, "The appointment can no longer be cancelled")
        }
        appointment.addProperty("cancelled", true)
        if (!start.isBefore(LocalDateTime.now().plusHours(lateCancelHours(this)))) {
            find("passes", "id", appointment.get("passId").asString)?.let { it.addProperty("remaining", it.get("remaining").asInt + 1) }
        }
        Reply.empty()
    }

    private fun JsonObject.strings(name: String) = getAsJsonArray(name)?.map { it.asString }.orEmpty()

    private fun LocalDateTime.toString(unit: ChronoUnit): String =
        truncatedTo(unit).let { if (it.second == 0) "$it:00" else it.toString() }

    private val SECONDS = ChronoUnit.SECONDS
}
