/*
 * Keeps favorites as Long ids that can be added, listed and removed.
 */
package app.profile.api

interface FavoritesRepository {
    suspend fun removeFavorites(ids: List<Long>)
    suspend fun getFavoriteIds(): List<Long>
    suspend fun addFavorite(id: Long)
}
