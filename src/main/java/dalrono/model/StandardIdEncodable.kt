package dalrono.model

import com.lorrenor.dalrono.data.StandardIdSourceKeys

/**
 * A legacy id to encode into a standard id: its kind (the path's type segment) and its value.
 */
sealed class StandardIdEncodable(val type: String, val id: String) {
    class Location(id: String) : StandardIdEncodable(StandardIdSourceKeys.LOCATION.key, id)
    class PricingOption(id: String) : StandardIdEncodable(StandardIdSourceKeys.PRICING_OPTION.key, id)
    class Appointment(id: String) : StandardIdEncodable(StandardIdSourceKeys.APPOINTMENT.key, id)
    class Staff(id: String) : StandardIdEncodable(StandardIdSourceKeys.STAFF.key, id)
}
