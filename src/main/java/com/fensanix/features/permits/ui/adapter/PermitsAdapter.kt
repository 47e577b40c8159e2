/*
 * Shows permits in the platform's two-line list rows, with the name on top and the formatted
 * valid-until date below; setItems replaces the whole list and redraws every row.
 */
package com.fensanix.features.permits.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.permits.api.Permit
import com.fensanix.framework.util.inflate
import com.fensanix.locales.str
import com.fensanix.puffin.R

/**
 * The permits list: each permit's name and the day it is valid until.
 */
class PermitsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = emptyList<Permit>()

    /**
     * Holds the given list as is and redraws all rows, as no diff is made; an empty list leaves no
     * rows.
     */
    fun setItems(permits: List<Permit>) {
        items = permits
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(parent.inflate(android.R.layout.simple_list_item_2, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view: View = holder.itemView
        view.findViewById<TextView>(android.R.id.text1).text = items[position].name
        // The validUntil date fills the format argument of the permits_valid_until string.
        view.findViewById<TextView>(android.R.id.text2).text = str(R.string.permits_valid_until, items[position].validUntil)
    }
}
