package com.fensanix.features.favourites.api.repository

import android.content.Context
import com.fensanix.api.Stop

/**
 * The user's favourite stops, by href, kept on the device.
 */
class FavouritesRepository(context: Context) {

    private val preferences = context.getSharedPreferences("favourites", Context.MODE_PRIVATE)

    private val hrefs: Set<String>
        get() = preferences.getStringSet(STOPS, emptySet())!!

    fun isFavourite(href: String?): Boolean = href in hrefs

    fun isFavourite(stop: Stop?): Boolean = isFavourite(stop?.href)

    fun favourite(stop: Stop) = save(hrefs + stop.href)

    fun unfavourite(stop: Stop) = save(hrefs - stop.href)

    private fun save(stops: Set<String>) {
        preferences.edit().putStringSet(STOPS, stops).apply()
    }

    private companion object {
        const val STOPS = "stops"
    }
}
