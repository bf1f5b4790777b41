package p1

/** The verification request under the name the interactor uses. */
typealias VerificationRequest = request.VerificationParams
