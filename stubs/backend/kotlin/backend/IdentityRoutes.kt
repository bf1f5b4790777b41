package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

/**
 * The identity server, a plain sign-in stand-in under identity/: OpenID discovery, the hosted
 * sign-in page (authorize: the page's form posts back and is answered with a page that redirects
 * to the app with a code, or with an OAuth error), the token endpoint (password, authorization
 * code with PKCE, refresh token and delegation grants) issuing JWT-shaped tokens whose signature
 * is not real, the verification email, account creation and the migration's account lookup.
 * Accounts are the seed's clients; a wrong password is refused.
 */
object IdentityRoutes : RouteSet {
    private const val TOKEN_LIFETIME_S = 3600L
    private const val SCOPE = "openid profile email offline_access"

    override fun register(routes: Routes, store: Store) {
        routes.get("identity/.well-known/openid-configuration") { call ->
            val issuer = issuer(call)
            Reply.json(JsonObject().apply {
                addProperty("issuer", issuer)
                addProperty("authorization_endpoint", "$issuer/connect/authorize")
                addProperty("token_endpoint", "$issuer/connect/token")
                addProperty("jwks_uri", "$issuer/.well-known/jwks")
                add("response_types_supported", strings("code"))
                add("subject_types_supported", strings("public"))
                add("id_token_signing_alg_values_supported", strings("none"))
                add("scopes_supported", strings(*SCOPE.split(" ").toTypedArray()))
            })
        }

        routes.get("identity/.well-known/jwks") { Reply.json(JsonObject().apply { add("keys", JsonArray()) }) }

        // The sign-in page: a form that posts the request back with the user's entries.
        routes.get("identity/connect/authorize") { call ->
            val hidden = call.query.entries.joinToString("") { "<input type=\"hidden\" name=\"${it.key}\" value=\"${it.value}\">" }
            Reply(200, "<html><body><form method=\"post\">$hidden<input name=\"email\"><input name=\"password\" type=\"password\">" +
                "<button>Sign in</button></form></body></html>", "text/html")
        }

        routes.post("identity/connect/authorize") { call ->
            val form = call.form()
            val redirectUri = form["redirect_uri"] ?: return@post Reply.error(400, "redirect_uri missing")
            val state = form["state"].orEmpty()
            val email = form["email"].orEmpty()
            val social = form["acr_values"].orEmpty().startsWith("idp:")
            val client = store.write {
                val found = find("clients", "email", email)
                when {
                    email.isBlank() -> null
                    form["prompt"] == "create" && found == null && !form["password"].isNullOrEmpty() -> newClient(form)
                    social -> found ?: newClient(form)
                    found != null && found.str("password") == form["password"] && found.verified() -> found
                    else -> null
                }
            } ?: return@post redirectPage("$redirectUri?error=access_denied&state=$state")
            val code = UUID.randomUUID().toString()
            store.write {
                collection("authorizationCodes").add(JsonObject().apply {
                    addProperty("code", code)
                    addProperty("userId", client.str("userId"))
                    addProperty("redirectUri", redirectUri)
                    addProperty("clientId", form["client_id"].orEmpty())
                    addProperty("nonce", form["nonce"].orEmpty())
                    addProperty("codeChallenge", form["code_challenge"].orEmpty())
                })
            }
            redirectPage("$redirectUri?code=$code&state=$state")
        }

        routes.post("identity/connect/token") { call ->
            val form = call.form()
            val clientId = form["client_id"].orEmpty()
            when (form["grant_type"]) {
                "password" -> {
                    val client = store.find("clients", "email", form["username"].orEmpty())
                    val refusal = when {
                        client == null || client.str("password") != form["password"] -> refusal("InvalidCredentials")
                        client.str("migration") == "required" -> refusal("MigrationRequired").apply {
                            add("migration", JsonObject().apply {
                                addProperty("email", client.str("email"))
                                addProperty("token", client.str("migrationToken"))
                                addProperty("siteId", store.collection("locations")[0].asJsonObject.get("siteId").asLong)
                                addProperty("userId", client.str("userId"))
                            })
                        }
                        client.str("migration") == "manual" -> refusal("ManualMigrationRequired")
                        !client.verified() -> refusal("Unverified")
                        else -> null
                    }
                    if (refusal != null) Reply.json(refusal, 400)
                    else tokens(call, store, client!!.str("userId"), clientId, form["scope"] ?: SCOPE, null)
                }
                "authorization_code" -> {
                    val grant = store.write {
                        collection("authorizationCodes").firstOrNull { it.asJsonObject.str("code") == form["code"] }
                            ?.also { collection("authorizationCodes").remove(it) }?.asJsonObject
                    }
                    if (grant == null || grant.str("redirectUri") != form["redirect_uri"] || grant.str("clientId") != clientId ||
                        !verifierMatches(form["code_verifier"], grant.str("codeChallenge"))
                    ) Reply.json(refusal("InvalidGrant"), 400)
                    else tokens(call, store, grant.str("userId"), clientId, SCOPE, grant.str("nonce"))
                }
                "refresh_token" -> {
                    val stored = store.write {
                        collection("refreshTokens").firstOrNull { it.asJsonObject.str("token") == form["refresh_token"] }
                            ?.also { collection("refreshTokens").remove(it) }?.asJsonObject
                    }
                    if (stored == null) Reply.json(refusal("InvalidGrant"), 400)
                    else tokens(call, store, stored.str("userId"), clientId, stored.str("scope"), null)
                }
                "delegation" -> {
                    val claims = runCatching { payload(form["token"].orEmpty()) }.getOrNull()
                    if (claims == null || claims.get("exp").asLong * 1000 < System.currentTimeMillis()) Reply.json(refusal("InvalidGrant"), 400)
                    else tokens(call, store, claims.str("sub"), clientId, form["scope"] ?: SCOPE, null)
                }
                else -> Reply.json(JsonObject().apply { addProperty("error", "unsupported_grant_type") }, 400)
            }
        }

        routes.get("identity/api/login-settings") { Reply.json(store.collection("loginSettings")[0]) }

        routes.post("identity/api/verification-email") { call ->
            val body = call.json()
            val siteId = body.get("siteId")?.asString.orEmpty()
            val client = store.find("clients", "email", body.get("mbEmailAddresses")?.asString.orEmpty())
            when {
                store.find("locations", "siteId", siteId) == null -> Reply.error(404, "No site $siteId")
                client == null -> Reply.error(404, "No account with this email")
                else -> {
                    store.write { collection("verificationEmails").add(JsonObject().apply {
                        addProperty("email", client.str("email"))
                        addProperty("siteId", siteId)
                    }) }
                    Reply.json(JsonObject().apply { addProperty("message", "Verification email sent") })
                }
            }
        }

        // A new sign-in; the migrating account with this email takes it.
        routes.post("identity/api/accounts") { call ->
            val body = call.json()
            val email = body.get("email")?.asString.orEmpty()
            val account = store.write {
                val found = find("clients", "email", email)
                when {
                    email.isBlank() || body.get("password")?.asString.isNullOrEmpty() -> null
                    found == null -> newClient(body.entrySet().associate { it.key to it.value.asString })
                    found.str("migration") == "required" -> found.apply {
                        remove("migration")
                        remove("migrationToken")
                        listOf("password", "firstName", "lastName", "countryCode").forEach { add(it, body.get(it)) }
                    }
                    else -> null
                }
            } ?: return@post Reply.error(409, "This email cannot take a new account")
            Reply.json(JsonObject().apply {
                addProperty("id", account.str("userId"))
                listOf("email", "firstName", "lastName", "countryCode").forEach { addProperty(it, account.str(it)) }
            }, 201)
        }

        routes.get("identity/api/migration/user") { call ->
            val token = call.header("Authorization").orEmpty().removePrefix("Bearer ")
            val client = store.find("clients", "migrationToken", token)?.takeIf { token.isNotEmpty() }
                ?: return@get Reply.error(401, "Unknown migration token")
            Reply.json(JsonObject().apply {
                listOf("email", "firstName", "lastName", "countryCode").forEach { addProperty(it, client.str(it)) }
            })
        }

        routes.get("identity/Account/ForgotPassword") {
            Reply(200, "<html><body><form method=\"post\"><input name=\"email\"><button>Reset password</button></form></body></html>", "text/html")
        }
    }

    /** The issuer as the app reaches this server: its address, then identity. */
    private fun issuer(call: Call) = "http://${call.header("Host")}/identity"

    /** Issues an access token (and an ID token when [nonce] is given, for OpenID) and a refresh token. */
    private fun tokens(call: Call, store: Store, userId: String, clientId: String, scope: String, nonce: String?): Reply {
        val now = System.currentTimeMillis() / 1000
        val claims = JsonObject().apply {
            addProperty("iss", issuer(call))
            addProperty("sub", userId)
            addProperty("aud", clientId)
            addProperty("client_id", clientId)
            addProperty("iat", now)
            addProperty("exp", now + TOKEN_LIFETIME_S)
            addProperty("jti", UUID.randomUUID().toString())
            add("scope", strings(*scope.split(" ").filter { it.isNotBlank() }.toTypedArray()))
        }
        val refreshToken = UUID.randomUUID().toString()
        store.write {
            collection("refreshTokens").add(JsonObject().apply {
                addProperty("token", refreshToken)
                addProperty("userId", userId)
                addProperty("scope", scope)
            })
        }
        return Reply.json(JsonObject().apply {
            addProperty("access_token", jwt(claims))
            addProperty("token_type", "Bearer")
            addProperty("expires_in", TOKEN_LIFETIME_S)
            addProperty("refresh_token", refreshToken)
            addProperty("scope", scope)
            if (nonce != null) addProperty("id_token", jwt(claims.deepCopy().apply {
                remove("scope")
                if (nonce.isNotEmpty()) addProperty("nonce", nonce)
            }))
        })
    }

    private fun Store.newClient(fields: Map<String, String>): JsonObject = JsonObject().apply {
        addProperty("id", newId())
        addProperty("userId", newId())
        listOf("email", "password", "firstName", "lastName", "countryCode").forEach { key ->
            fields[key]?.let { addProperty(key, it) }
        }
        collection("clients").add(this)
    }

    private fun refusal(reason: String) = JsonObject().apply {
        addProperty("error", "invalid_grant")
        addProperty("reason", reason)
    }

    /** PKCE: the verifier's SHA-256, base64url without padding, is the challenge (none sent: none kept). */
    private fun verifierMatches(verifier: String?, challenge: String): Boolean =
        challenge.isEmpty() || verifier != null && Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())) == challenge

    /** A page that sends the browser on to [location] (the app's redirect URI). */
    private fun redirectPage(location: String) =
        Reply(200, "<html><head><meta http-equiv=\"refresh\" content=\"0;url=$location\"></head></html>", "text/html")

    private fun jwt(claims: JsonObject): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = JsonObject().apply { addProperty("alg", "none"); addProperty("typ", "JWT") }
        return listOf(header.toString(), claims.toString(), "stand-in").joinToString(".") {
            encoder.encodeToString(it.toByteArray())
        }
    }

    private fun payload(jwt: String): JsonObject =
        com.google.gson.JsonParser.parseString(String(Base64.getUrlDecoder().decode(jwt.split('.')[1]))).asJsonObject

    private fun strings(vararg values: String) = JsonArray().apply { values.forEach { add(it) } }

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun JsonObject.verified(): Boolean = get("verified")?.asBoolean != false
}
