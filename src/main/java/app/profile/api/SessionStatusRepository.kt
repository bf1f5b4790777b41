/*
 * Answers, on suspension, whether a session is currently active.
 */
package app.profile.api

interface SessionStatusRepository {
    suspend fun isSessionActive(): Boolean
}
