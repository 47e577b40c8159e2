package com.fensanix.puffin.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.fensanix.features.tickets.api.PassengerClass
import com.fensanix.puffin.R

/**
 * The passenger classes of a ticket, one line each ("2 × Child"); gone when there are none to show.
 */
class PassengerClassesView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /** Shows [classes]; with [showEmpty] false, those with no passengers are left out. */
    fun setPassengerClasses(classes: List<PassengerClass>, showEmpty: Boolean) {
        removeAllViews()
        classes.filter { showEmpty || it.quantity > 0 }.forEach {
            addView(TextView(context).apply {
                text = context.getString(R.string.passenger_class_format, it.quantity, it.name)
            })
        }
        visibility = if (childCount == 0) GONE else VISIBLE
    }
}
