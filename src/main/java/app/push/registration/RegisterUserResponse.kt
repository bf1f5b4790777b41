package app.push.registration

class RegisterUserResponse {
    /**
     * Fields are nullable because the JSON mapper fills them after construction and any may be
     * absent.
     */
    @jsonmapping.JsonName("creationDate") private var creationDate: String? = null
    @jsonmapping.JsonName("expirationDate") private var expirationDate: String? = null
    @jsonmapping.JsonName("mobileUserId") var mobileUserId: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterUserResponse) return false

        if (creationDate != other.creationDate) return false
        if (expirationDate != other.expirationDate) return false
        if (mobileUserId != other.mobileUserId) return false

        return true
    }

    override fun hashCode(): Int {
        // Throws NullPointerException if any of the three fields is null, though equals accepts
        // nulls.
        var result = creationDate!!.hashCode()
        result = 31 * result + expirationDate!!.hashCode()
        result = 31 * result + mobileUserId!!.hashCode()
        return result
    }

    override fun toString(): String {
        return "RegisterUserResponse(" +
                "creationDate=$creationDate, " +
                "expirationDate=$expirationDate, " +
                "mobileUserId=$mobileUserId" +
                ")"
    }
}
