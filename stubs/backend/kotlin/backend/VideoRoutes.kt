package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The video catalog (a studio's categories, each with the number of its videos there) and the
 * playback events the player reports.
 */
object VideoRoutes : RouteSet {
    private val placeholderClip: String by lazy {
        val dataSize = 0x037F5B
        fun le(value: Int, bytes: Int) = String(CharArray(bytes) { ((value shr (8 * it)) and 0xFF).toChar() })
        "RIFF" + le(36 + dataSize, 4) + "WAVE" + "fmt " + le(16, 4) + le(1, 2) + le(1, 2) + le(8000, 4) +
            le(8000, 4) + le(1, 2) + le(8, 2) + "data" + le(dataSize, 4) + "\u007F".repeat(dataSize)
    }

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

        // A page of the studio's videos (of one category when asked), the newest (last added)
        // first, each with its difficulty's name and where its clip is played from.
        routes.get("v1/studios/{studioId}/videos") { call ->
            val studioId = call.pathParams.getValue("studioId")
            val categoryId = call.query["categoryId"]
            val page = call.query["page"]?.toIntOrNull() ?: 0
            val pageSize = call.query["pageSize"]?.toIntOrNull() ?: 20
            val host = call.header("Host")
            Reply.json(JsonArray().apply {
                store.collection("videos").map { it.asJsonObject }
                    .filter { it.get("studioId").asString == studioId }
                    .filter { categoryId == null || it.get("categoryId").asString == categoryId }
                    .reversed()
                    .drop(page * pageSize).take(pageSize)
                    .forEach { video ->
                        add(video.deepCopy().apply {
                            store.find("videoDifficulties", "id", get("difficultyId").asString)
                                ?.let { addProperty("difficulty", it.get("name").asString) }
                            addProperty("playbackUrl", "http://$host/v1/videos/${get("id").asString}/clip.wav")
                        })
                    }
            })
        }

        // The placeholder clip of every video: about 28 s of near-silent 8 kHz 8-bit mono WAV,
        // every byte of it below 0x80 so that it passes through the text reply unchanged.
        routes.get("v1/videos/{videoId}/clip.wav") { call ->
            store.find("videos", "id", call.pathParams.getValue("videoId")) ?: return@get Reply.error(404, "No such video")
            Reply(200, placeholderClip, "audio/wav")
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
