/*
 * Receives the server's reply to a device registration. All three fields start null and have no
 * public setter, and only mobileUserId can be read from outside.
 */
package app.push.registration

class RegisterUserResponse {
    @jsonmapping.JsonName("creationDate") private var creationDate: String? = null
    @jsonmapping.JsonName("expirationDate") private var expirationDate: String? = null
    @jsonmapping.JsonName("mobileUserId") var mobileUserId: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterUserResponse) return false

        if (creationDate != other.creationDate) return false
        if (expirationDate != other.expirationDate) return false
        // Two responses are equal when all three fields match, nulls included, so two responses
        // with every field null are equal.
        if (mobileUserId != other.mobileUserId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, consistent with equals, which accepts
        // nulls.
        var result = creationDate?.hashCode() ?: 0
        result = 31 * result + (expirationDate?.hashCode() ?: 0)
        result = 31 * result + (mobileUserId?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints all three fields, including the private dates.
     */
    override fun toString(): String {
        return "RegisterUserResponse(" +
                "creationDate=$creationDate, " +
                "expirationDate=$expirationDate, " +
                "mobileUserId=$mobileUserId" +
                ")"
    }
}
