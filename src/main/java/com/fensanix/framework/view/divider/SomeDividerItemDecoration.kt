/*
 * Reserves space and paints a drawable after each chosen row, using one test for both so the gap
 * and the drawing agree. Vertical lists get the divider under the row across the padded width; any
 * other orientation gets it to the right of the row across the padded height.
 */
package com.fensanix.framework.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.framework.R

/**
 * Draws a divider after each row that [filter] accepts (all rows without one), along the list's
 * [orientation]; after the last row only when [showLastDivider]. [drawable] -1 takes the
 * framework's list divider.
 */
class SomeDividerItemDecoration @JvmOverloads constructor(
    context: Context,
    private val orientation: Int = RecyclerView.VERTICAL,
    @DrawableRes drawable: Int = -1,
    private val showLastDivider: Boolean = true,
    private val filter: ((Int, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>) -> Boolean)? = null
) : RecyclerView.ItemDecoration() {

    /**
     * Loaded once at construction; the non-null assertion throws here if the resource gives no
     * drawable.
     */
    private val divider: Drawable =
        ContextCompat.getDrawable(context, if (drawable == -1) R.drawable.list_divider else drawable)!!

    @Suppress("UNCHECKED_CAST")
    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        // With no adapter set, no row gets a divider.
        val adapter = parent.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return false
        val position = parent.getChildAdapterPosition(view)
        // Rows with no valid adapter position are skipped; with showLastDivider false, in a list
        // of 5 rows the row at position 4 gets none.
        if (position == RecyclerView.NO_POSITION || (!showLastDivider && position == adapter.itemCount - 1)) {
            return false
        }
        // The filter sees the position, the row's holder and the adapter; without a filter every
        // row still here gets a divider.
        return filter?.invoke(position, parent.getChildViewHolder(view), adapter) ?: true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(view, parent)) return
        // Any orientation value other than VERTICAL is treated as horizontal, here and in onDraw.
        if (orientation == RecyclerView.VERTICAL) outRect.bottom = divider.intrinsicHeight else outRect.right = divider.intrinsicWidth
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            if (orientation == RecyclerView.VERTICAL) {
                // Spans the list's width inside its padding, starting at the row's bottom edge, in
                // the space getItemOffsets reserved.
                divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight,
                    child.bottom + divider.intrinsicHeight)
            } else {
                divider.setBounds(child.right, parent.paddingTop, child.right + divider.intrinsicWidth,
                    parent.height - parent.paddingBottom)
            }
            divider.draw(canvas)
        }
    }
}
