package com.weldaza.fma.feature.location.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.weldaza.fma.util.LocaleUnits
import com.weldaza.fma.util.NotificationPermissions
import com.google.android.gms.maps.model.LatLng
import formatting.decimalFormat
import java.util.Locale
import kotlin.Pair
import kotlin.math.cos
import kotlin.math.sin

/**
 * Lint is suppressed because the permission is checked just below before getLastKnownLocation is
 * called.
 */
@SuppressLint("MissingPermission")
internal fun getLastKnownLatLng(context: Context): LatLng? = if (NotificationPermissions.hasLocationPermission(context)) {
    val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only the GPS provider is read, so this is null when that provider has no cached fix even if
    // others do.
    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.run {
        LatLng(latitude, longitude)
    }
} else {
    // Without location permission the caller gets null, the same as when no fix is cached.
    null
}

/**
 * Returns the angular distance (in radians) between this Pair and the specified location.
 *
 * @param lat The latitude of the second point.
 * @param lng The longitude of the second point.
 * @return The angular distance between the two points in radians.
 */
internal fun Pair<Double, Double>.angularDistance(lat: Double, lng: Double): Double {
    // Latitude is turned into colatitude (90 minus latitude) so the cosine formula can use angles
    // from the pole.
    val here = Pair(Math.toRadians(90 - this.first), Math.toRadians(this.second))
    val there = Pair(Math.toRadians(90 - lat), Math.toRadians(lng))
    // Spherical law of cosines on colatitudes; floating error can push the sum slightly above 1
    // for identical points, making acos return NaN.
    return Math.acos(cos(here.first) * cos(there.first) + sin(here.first) * sin(there.first) * cos(here.second - there.second))
}

/**
 * Calculates the distance between two locations, in local units (miles for imperial locales
 * and kilometers for all other locales).
 */
fun distanceInLocalUnits(startLat: Double, startLong: Double, endLat: Double, endLong: Double): Double {
    val distanceInMeters = FloatArray(1)
    // End point is passed first; the distance is symmetric so the order of the points does not
    // change the result.
    Location.distanceBetween(endLat, endLong, startLat, startLong, distanceInMeters)
    val locale = Locale.getDefault()
    val metersInOneMile = 1609.344
    val metersInOneKm = 1000.0
    // Example: 5000 m is 5.0 in a metric locale and about 3.107 with 1609.344 m per mile.
    val metersInOneLocalUnit = if (LocaleUnits.isMetric(locale)) metersInOneKm else metersInOneMile
    // Float meters are widened to Double here, so precision is limited to the Float result.
    return distanceInMeters[0] / metersInOneLocalUnit
}

/**
 * Calculates the distance, in meters, between this location and the given coordinates.
 */
fun Location.distanceMetersTo(destinationLat: Double, destinationLong: Double): Float {
    val distanceInMeters = FloatArray(1)
    Location.distanceBetween(
        destinationLat,
        destinationLong,
        latitude,
        longitude,
        distanceInMeters
    )
    return distanceInMeters[0]
}

/**
 * Formats the given distance in a string;
 *
 * Produces string in miles if the current locale uses imperial units and kilometers
 * if the current locale uses metric units.
 *
 * @param startLat The latitude of the start location
 * @param startLong The longitude of the start location
 * @param endLat The latitude of the end location
 * @param endLong The longitude of the end location
 */
internal fun formatDistance(startLat: Double, startLong: Double, endLat: Double, endLong: Double): String {
    val distanceInLocalUnits = distanceInLocalUnits(startLat, startLong, endLat, endLong)
    // The unit name is not appended; the caller must add miles or km to match
    // distanceInLocalUnits.
    return decimalFormat.format(distanceInLocalUnits)
}
