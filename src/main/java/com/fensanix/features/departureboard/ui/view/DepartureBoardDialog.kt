package com.fensanix.features.departureboard.ui.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.fensanix.locales.str
import com.fensanix.moose.R

/**
 * Explains the departure board: live times, timetabled times and the refresh.
 */
class DepartureBoardDialog(context: Context) : AlertDialog(context) {

    init {
        setTitle(str(R.string.departure_board_info_title))
        setMessage(str(R.string.departure_board_info))
        setButton(BUTTON_POSITIVE, str(R.string.common_ok)) { _, _ -> }
    }
}
