package com.galrelor.connect.utils

/**
 * Where the hosted (OpenID) sign-in starts: the identity server's own sign-in or sign-up page, or
 * a social sign-in it hands over to. [prompt] is the authorization request's prompt and
 * [identityProvider] the provider named in its acr_values ("idp:<name>").
 */
enum class OpenIdProvider(val prompt: String?, val identityProvider: String?) {
    LORRENOR_LOGIN(prompt = null, identityProvider = null),
    LORRENOR_CREATE_ACCOUNT(prompt = "create", identityProvider = null),
    APPLE(prompt = null, identityProvider = "apple"),
    GOOGLE(prompt = null, identityProvider = "google"),
    FACEBOOK(prompt = null, identityProvider = "facebook"),
}
