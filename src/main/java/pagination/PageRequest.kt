package pagination

/** A page of a paged request: [page] counts from 0. */
data class PageRequest(
    val pageSize: Int,
    val page: Int = 0,
)
