package sg

/** A page of the selected studio's videos: [page] counts from 0. */
data class VideoRequestParams(
    val studioId: Long,
    val pageSize: Int,
    val page: Int = 0,
)
