package com.fensanix.api.preference

import android.content.Context

/**
 * Which one-off prompts the user has already seen.
 */
class PromptPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("prompts", Context.MODE_PRIVATE)

    val shouldShowDepartureBoardPrompt: Boolean
        get() = preferences.getBoolean(DEPARTURE_BOARD, true)

    fun departureBoardPromptShown() {
        preferences.edit().putBoolean(DEPARTURE_BOARD, false).apply()
    }

    private companion object {
        const val DEPARTURE_BOARD = "departure_board"
    }
}
