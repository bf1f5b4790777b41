package navigation

import kotlinx.coroutines.flow.Flow

/** Share links made short; the flow gives the long link back when it cannot be shortened. */
interface LinkShorteningRepository {
    fun shortenLink(longUrl: String): Flow<String>
}
