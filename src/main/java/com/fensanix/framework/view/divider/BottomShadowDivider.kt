/*
 * Reserves room under the adapter's last item and paints the shadow drawable into it. Both steps
 * use the same test on the child's adapter position, so the gap and the drawing agree.
 */
package com.fensanix.framework.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.framework.R

/**
 * Draws a shadow under the list's last row.
 */
class BottomShadowDivider(context: Context) : RecyclerView.ItemDecoration() {

    private val shadow = ContextCompat.getDrawable(context, R.drawable.bottom_shadow)!!

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION is -1, so with no adapter (count 0, last index -1) this check keeps any row
        // from matching.
        return position != RecyclerView.NO_POSITION && position == (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The gap equals the drawable's intrinsic height, the same height onDraw gives the shadow.
        if (isLast(view, parent)) outRect.bottom = shadow.intrinsicHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are checked, so nothing is drawn while the last row is scrolled
        // out of view.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) {
                shadow.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight,
                    child.bottom + shadow.intrinsicHeight)
                shadow.draw(canvas)
            }
        }
    }
}
