package virtualwellness

/** Which studio's videos the Video tab shows. */
interface VirtualWellnessStudioSelectionService {
    suspend fun getSelectedStudioId(): Long
}
