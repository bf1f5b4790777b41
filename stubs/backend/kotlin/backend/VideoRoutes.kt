package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The video catalog (a studio's categories, each with the number of its videos there) and the
 * playback events the player reports.
 */
object VideoRoutes : RouteSet {
    override fun register(routes: Routes, store: Store) {
        routes.get("v1/studios/{studioId}/video-categories") { call ->
            val studioId = call.pathParams.getValue("studioId")
            val counts = store.collection("videos").map { it.asJsonObject }
                .filter { it.get("studioId").asString == studioId }
                .groupingBy { it.get("categoryId").asString }
                .eachCount()
            Reply.json(JsonArray().apply {
                store.collection("videoCategories").map { it.asJsonObject }
                    .filter { it.get("id").asString in counts }
                    .forEach { category ->
                        add(JsonObject().apply {
                            addProperty("id", category.get("id").asString)
                            addProperty("name", category.get("name").asString)
                            addProperty("description", category.get("description").asString)
                            addProperty("count", counts.getValue(category.get("id").asString))
                        })
                    }
            })
        }

        // A page of the studio's videos, the newest (last added) first.
        routes.get("v1/studios/{studioId}/videos") { call ->
            val studioId = call.pathParams.getValue("studioId")
            val page = call.query["page"]?.toIntOrNull() ?: 0
            val pageSize = call.query["pageSize"]?.toIntOrNull() ?: 20
            Reply.json(JsonArray().apply {
                store.collection("videos").map { it.asJsonObject }
                    .filter { it.get("studioId").asString == studioId }
                    .reversed()
                    .drop(page * pageSize).take(pageSize)
                    .forEach { add(it) }
            })
        }

        routes.post("v1/videos/{videoId}/events") { call ->
            val videoId = call.pathParams.getValue("videoId")
            store.find("videos", "id", videoId) ?: return@post Reply.error(404, "No such video")
            val event = call.json().apply { addProperty("videoId", videoId) }
            store.write { collection("videoEvents").add(event) }
            Reply.empty()
        }
    }
}
