package pushresult

/** The push service's answer to registering a device. */
sealed class RegisterUserResult {
    data class Success(val mobileUserId: String?) : RegisterUserResult()
    data class Failure(val message: String? = null) : RegisterUserResult()
}

/** The push service's answer to removing a device. */
sealed class DeleteResult {
    object Success : DeleteResult()
    data class Failure(val message: String? = null) : DeleteResult()
}
