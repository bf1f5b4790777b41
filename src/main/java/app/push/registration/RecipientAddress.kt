/*
 * Describes who a push registration is addressed to: either a consumer of a site or a gym within a
 * site. Each subtype fixes its own recipientType string, which is written to JSON alongside its
 * ids. The hand-written equals, hashCode and toString compare and print only the two ids.
 */
package app.push.registration

sealed class RecipientAddress {
    class ConsumerRecipientAddress(
        @jsonmapping.JsonName("siteId") val siteId: Int,
        @jsonmapping.JsonName("clientId") private val clientId: Int
    ): RecipientAddress() {
        /**
         * This value is the same for every instance of the subtype, so it is left out of equals
         * and hashCode.
         */
        @jsonmapping.JsonName("recipientType") private val recipientType: String = "branded.consumer.legacy"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Because of this subtype check, a ConsumerRecipientAddress never equals a
            // WapRecipientAddress, even when both hold the same numbers.
            if (other !is ConsumerRecipientAddress) return false

            if (siteId != other.siteId) return false
            if (clientId != other.clientId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = siteId.hashCode()
            // An Int's hashCode is its value, so siteId 2 and clientId 5 give 31*2+5 = 67.
            result = 31 * result + clientId.hashCode()
            return result
        }

        override fun toString(): String {
            return "ConsumerRecipientAddress(" +
                    "siteId=$siteId, " +
                    "clientId=$clientId" +
                    ")"
        }
    }

    class WapRecipientAddress(
        @jsonmapping.JsonName("siteId") val siteId: Int,
        @jsonmapping.JsonName("wapGymId") private val wapGymId: Int
    ): RecipientAddress() {
        @jsonmapping.JsonName("recipientType") private val recipientType: String = "branded.wapgym.legacy"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WapRecipientAddress) return false

            if (siteId != other.siteId) return false
            if (wapGymId != other.wapGymId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = siteId.hashCode()
            result = 31 * result + wapGymId.hashCode()
            return result
        }

        override fun toString(): String {
            return "WapRecipientAddress(" +
                    "siteId=$siteId, " +
                    "wapGymId=$wapGymId" +
                    ")"
        }
    }
}
