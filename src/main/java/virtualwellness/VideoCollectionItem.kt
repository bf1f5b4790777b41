package virtualwellness

/** A video of the collection a paged list shows. */
data class VideoCollectionItem(val video: VideoDto)
