/*
 * Holds the body sent to register a device for push notifications, with each field written under
 * its JSON name. All fields are private, so other code cannot read them back through this class.
 * equals, hashCode and toString cover all eight fields, and recipientAddress relies on its
 * subtype's own equality.
 */
package app.push.registration

class RegisterUserRequest(
    @jsonmapping.JsonName("applicationId") private val applicationId: String,
    @jsonmapping.JsonName("deviceLocale") private val deviceLocale: String,
    @jsonmapping.JsonName("deviceTimeZone") private val deviceTimeZone: String,
    @jsonmapping.JsonName("deviceToken") private val deviceToken: String,
    @jsonmapping.JsonName("platform") private val platform: String,
    @jsonmapping.JsonName("recipientAddress") private val recipientAddress: RecipientAddress,
    @jsonmapping.JsonName("sandbox") private val sandbox: Boolean,
    @jsonmapping.JsonName("includedCategories") private val includedCategories: List<String>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterUserRequest) return false

        if (applicationId != other.applicationId) return false
        if (deviceLocale != other.deviceLocale) return false
        if (deviceTimeZone != other.deviceTimeZone) return false
        if (deviceToken != other.deviceToken) return false
        if (platform != other.platform) return false
        // Delegates to RecipientAddress.equals, which compares the subtype and its two ids but not
        // recipientType.
        if (recipientAddress != other.recipientAddress) return false
        if (sandbox != other.sandbox) return false
        // List equality compares elements in order, and two null lists count as equal.
        if (includedCategories != other.includedCategories) return false

        return true
    }

    override fun hashCode(): Int {
        // Multiplying by 31 at each step makes field order matter, so swapping two field values
        // changes the result.
        var result = applicationId.hashCode()
        result = 31 * result + deviceLocale.hashCode()
        result = 31 * result + deviceTimeZone.hashCode()
        result = 31 * result + deviceToken.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + recipientAddress.hashCode()
        // The Boolean is folded in as 1 for true and 0 for false.
        result = 31 * result + (if (sandbox) 1 else 0)
        // A null list adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (includedCategories?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RegisterUserRequest(" +
                "applicationId=$applicationId, " +
                "deviceLocale=$deviceLocale, " +
                "deviceTimeZone=$deviceTimeZone, " +
                "deviceToken=$deviceToken, " +
                "platform=$platform, " +
                "recipientAddress=$recipientAddress, " +
                "sandbox=$sandbox, " +
                "includedCategories=$includedCategories" +
                ")"
    }
}
