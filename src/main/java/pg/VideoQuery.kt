package pg

/** Which of a studio's videos a page holds. */
sealed class VideoQuery {
    /** All of the studio's videos, newest first. */
    class Default : VideoQuery()

    /** The studio's videos of one category, newest first. */
    data class Category(val categoryId: String) : VideoQuery()
}
