package com.fensanix.features.departureboard.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.StopVisit
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences
import com.fensanix.framework.util.inflate
import com.fensanix.locales.str
import com.fensanix.moose.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Minutes

/**
 * The departures of a stop, one row each, then the feedback prompt when it is to be shown.
 */
class DepartureBoardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The href of the stop whose board this is. */
    var originalHref: String? = null

    private var visits: List<StopVisit> = emptyList()
    private var showFeedbackPrompt = false

    fun setStopVisits(visits: List<StopVisit>, showFeedbackPrompt: Boolean) {
        this.visits = visits
        this.showFeedbackPrompt = showFeedbackPrompt
        notifyDataSetChanged()
    }

    override fun getItemCount() = visits.size + if (showFeedbackPrompt) 1 else 0

    override fun getItemViewType(position: Int) = if (position < visits.size) VISIT else FEEDBACK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            parent.inflate(if (viewType == VISIT) R.layout.item_departure else R.layout.item_departure_feedback, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (getItemViewType(position) == FEEDBACK) {
            view.findViewById<View>(R.id.feedback_dismiss).setOnClickListener {
                FeedbackPromptPreferences(view.context).dismissPrompt()
                showFeedbackPrompt = false
                notifyItemRemoved(visits.size)
            }
            return
        }
        val visit = visits[position]
        view.findViewById<TextView>(R.id.line_name).text = visit.line.name
        view.findViewById<TextView>(R.id.destination).text = visit.destination
        view.findViewById<TextView>(R.id.departure_time).text = timeText(visit.departureTime!!, DateTime.now())
        view.findViewById<ImageView>(R.id.live_icon).visibility = if (visit.isLive) View.VISIBLE else View.GONE
    }

    companion object {
        private const val VISIT = 0
        private const val FEEDBACK = 1

        /** "Due" within a minute, minutes within the hour, else the clock time in the device's zone. */
        fun timeText(departure: DateTime, now: DateTime): String {
            val minutes = if (departure.isAfter(now)) Minutes.minutesBetween(now, departure).minutes else 0
            return when {
                minutes < 1 -> str(R.string.departure_due)
                minutes < 60 -> str(R.string.departure_minutes, minutes)
                else -> departure.withZone(DateTimeZone.getDefault()).toString("HH:mm")
            }
        }
    }
}
