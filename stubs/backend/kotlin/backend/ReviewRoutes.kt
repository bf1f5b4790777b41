package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Class reviews: a review with its author, photos and location, its up and down votes (one a
 * signed-in user, a later vote replacing the earlier) and the reports of it.
 */
object ReviewRoutes : RouteSet {
    override fun register(routes: Routes, store: Store) {
        routes.get("reviews/classes") { call ->
            val scheduleId = call.query["classScheduleId"]
            val reviews = store.collection("reviews").map { it.asJsonObject }
                .filter { it.get("classScheduleId")?.asString == scheduleId }
            Reply.json(JsonArray().apply { reviews.forEach { add(withVotes(store, it, call.header("Authorization"))) } })
        }

        routes.get("reviews/classes/{reviewId}") { call ->
            val review = store.find("reviews", "id", call.pathParams.getValue("reviewId"))
                ?: return@get Reply.error(404, "No such review")
            Reply.json(withVotes(store, review, call.header("Authorization")))
        }

        routes.post("reviews/classes/{reviewId}/votes") { call ->
            val voter = call.header("Authorization")?.takeIf { it.startsWith("Bearer ") }
                ?: return@post Reply.error(401, "Sign in first")
            val review = store.find("reviews", "id", call.pathParams.getValue("reviewId"))
                ?: return@post Reply.error(404, "No such review")
            val vote = call.json().get("vote")?.asString
            if (vote != "up" && vote != "down") return@post Reply.error(400, "vote is up or down")
            store.write {
                val votes = collection("reviewVotes")
                votes.map { it.asJsonObject }
                    .filter { it.get("reviewId").asString == review.get("id").asString && it.get("voter").asString == voter }
                    .forEach { votes.remove(it) }
                votes.add(JsonObject().apply {
                    addProperty("reviewId", review.get("id").asString)
                    addProperty("voter", voter)
                    addProperty("vote", vote)
                })
            }
            Reply.json(withVotes(store, review, voter))
        }

        routes.post("reviews/classes/report") { call ->
            val report = call.json()
            store.find("reviews", "id", report.get("reviewId")?.asString.orEmpty())
                ?: return@post Reply.error(404, "No such review")
            store.write { collection("reviewReports").add(report) }
            Reply.empty()
        }
    }

    /** The review with its seed counts plus the votes cast here, and the asking user's own vote. */
    private fun withVotes(store: Store, review: JsonObject, voter: String?): JsonObject = review.deepCopy().apply {
        val votes = store.collection("reviewVotes").map { it.asJsonObject }
            .filter { it.get("reviewId").asString == review.get("id").asString }
        addProperty("upVotes", review.get("upVotes").asInt + votes.count { it.get("vote").asString == "up" })
        addProperty("downVotes", review.get("downVotes").asInt + votes.count { it.get("vote").asString == "down" })
        votes.firstOrNull { it.get("voter").asString == voter }?.let { addProperty("userVote", it.get("vote").asString) }
    }
}
