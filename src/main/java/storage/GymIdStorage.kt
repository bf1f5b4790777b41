package storage

/** The chosen location's (gym) id as kept on the device; 0 when none is chosen. */
fun interface GymIdStorage {
    fun getGymId(): Long
}
