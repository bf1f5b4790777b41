package codec

import android.util.Base64

/**
 * The app's encoding of text placed in intents and saved state (contract and cart JSON): Base64
 * of its UTF-8 bytes, so the values do not stand there as plain text.
 */
object StringCodec {
    @JvmStatic
    fun encode(text: String?): String? =
        text?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) }

    /** Null for null text. */
    @JvmStatic
    fun decode(encoded: String?): String? =
        encoded?.let { String(Base64.decode(it, Base64.NO_WRAP), Charsets.UTF_8) }
}
