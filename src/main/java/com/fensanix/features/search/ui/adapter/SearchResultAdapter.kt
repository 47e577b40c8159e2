/*
 * Maps adapter positions onto three kinds of row that share one layout: an optional "my location"
 * row at 0, one row per result, then an optional feedback row last. Setting the results, term or
 * location, or calling showFeedback, redraws every row. A tap reports either feedback or a
 * selection to the listener.
 */
package com.fensanix.features.search.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.search.api.SearchResult
import com.fensanix.framework.util.asDistanceString
import com.fensanix.locales.str
import com.fensanix.moose.R
import com.google.android.gms.maps.model.LatLng

/**
 * The search's rows: "my location" when the user's location is set, the results, then a feedback
 * row once results have arrived for the term. Taps go to the [Listener].
 */
class SearchResultAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun resultSelected(userLocationRow: Boolean, result: SearchResult?, position: Int)
        fun feedbackSelected()
    }

    var listener: Listener? = null

    var searchResults: List<SearchResult> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** A new term hides the feedback row until its results arrive. */
    var searchTerm: String? = null
        set(value) {
            field = value
            feedback = false
            notifyDataSetChanged()
        }

    private var userLocation: LatLng? = null
    private var feedback = false

    val isUserLocationSet: Boolean
        get() = userLocation != null

    /**
     * 1 when the location row takes position 0, else 0; e.g. with a location and 3 results, the
     * results sit at positions 1 to 3.
     */
    private val firstResult: Int
        get() = if (isUserLocationSet) 1 else 0

    fun useUserLocation(location: LatLng?) {
        userLocation = location
        notifyDataSetChanged()
    }

    fun showFeedback() {
        feedback = true
        notifyDataSetChanged()
    }

    /**
     * E.g. location set, 3 results, feedback on: 1 + 3 + 1 = 5 rows.
     */
    override fun getItemCount() = firstResult + searchResults.size + if (feedback) 1 else 0

    override fun getItemViewType(position: Int) = when {
        position < firstResult -> LOCATION
        position < firstResult + searchResults.size -> RESULT
        else -> FEEDBACK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // Only result rows index the list, shifted by firstResult; the other rows bind with a null
        // result.
        val result = if (type == RESULT) searchResults[position - firstResult] else null
        val view = holder.itemView
        view.findViewById<TextView>(R.id.search_result_name).text =
            result?.commonName ?: str(if (type == LOCATION) R.string.common_my_location else R.string.search_feedback)
        view.findViewById<TextView>(R.id.search_result_locality).apply {
            text = result?.localityName
            // Hidden when the locality is null or empty, so no blank line shows.
            isVisible = !text.isNullOrEmpty()
        }
        // The distance text is read as whole metres before formatting; with no distance the field
        // is emptied.
        view.findViewById<TextView>(R.id.search_result_distance).text = result?.distance?.toInt()?.asDistanceString()
        view.setOnClickListener {
            // The position sent is the adapter position, which counts the location row; subtract 1
            // when that row is shown to index the results.
            if (type == FEEDBACK) listener?.feedbackSelected() else listener?.resultSelected(type == LOCATION, result, position)
        }
    }

    companion object {
        private const val RESULT = 0
        private const val LOCATION = 1
        private const val FEEDBACK = 2
    }
}
