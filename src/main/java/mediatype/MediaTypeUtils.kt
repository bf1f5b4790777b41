package mediatype

import android.net.Uri
import com.google.android.exoplayer2.util.Util

/**
 * The kind of stream a video URL names, as ExoPlayer's C.CONTENT_TYPE_* constants: DASH (0),
 * SmoothStreaming (1), HLS (2), RTSP (3) or progressive (4), by its extension or format hint.
 */
object MediaTypeUtils {
    fun inferContentType(uri: Uri): Int = Util.inferContentType(uri)
}
