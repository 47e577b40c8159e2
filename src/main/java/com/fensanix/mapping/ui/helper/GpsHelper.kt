package com.fensanix.mapping.ui.helper

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.model.LatLng

/**
 * The user's location from Android's [LocationManager], fix after fix until [disconnect].
 */
class GpsHelper {

    private var manager: LocationManager? = null
    private var listener: LocationListener? = null

    /**
     * Gives [onLocation] each fix with whether it came from the GPS. [precise] takes the GPS as
     * well as the network; without the location permission this asks for it and gives no fixes.
     */
    fun connect(activity: Activity, precise: Boolean, onLocation: (LatLng, Boolean) -> Unit) {
        val permissions = listOfNotNull(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION.takeIf { precise }).toTypedArray()
        if (permissions.any { ActivityCompat.checkSelfPermission(activity, it) != PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(activity, permissions, 0)
            return
        }
        val manager = activity.getSystemService(LocationManager::class.java)
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) =
                onLocation(LatLng(location.latitude, location.longitude), location.provider == LocationManager.GPS_PROVIDER)

            // Abstract before Android 11, which the app still runs on.
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
            override fun onProviderEnabled(provider: String) = Unit
            override fun onProviderDisabled(provider: String) = Unit
        }
        listOfNotNull(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER.takeIf { precise }).forEach {
            manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper())
        }
        this.manager = manager
        this.listener = listener
    }

    fun disconnect() {
        listener?.let { manager?.removeUpdates(it) }
        listener = null
    }
}
