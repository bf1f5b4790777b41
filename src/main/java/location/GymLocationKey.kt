package location

/** A location as the app's settings know it: its (gym) id and its code. */
data class GymLocationKey(val gymId: Int, val code: String?)
