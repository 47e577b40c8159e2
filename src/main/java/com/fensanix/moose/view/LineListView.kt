/*
 * Lays out line badges left to right, wrapping to a new row when the next badge would pass the
 * right padding. onMeasure assigns each badge a row and sums the heights of the rows that
 * rowsVisible lets show. onLayout then places the badges by those stored rows, so it depends on a
 * measure pass having run over the same children.
 */
package com.fensanix.moose.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.inflate
import com.fensanix.moose.R

/**
 * The lines as badges that flow into rows; [rowsVisible] rows show (-1 for all).
 */
class LineListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val spacing = resources.getDimensionPixelSize(R.dimen.line_badge_spacing)

    /** The row of each badge, from the last measure. */
    private var rowOf = IntArray(0)

    /**
     * Counts every row from the last measure, hidden ones included.
     */
    var rowCount = 0
        private set

    var rowsVisible = -1
        set(value) {
            field = value
            // Row visibility changes the measured height, so a new measure pass is needed.
            requestLayout()
        }

    fun setLines(lines: List<Line>) {
        removeAllViews()
        lines.forEach { line -> addView((inflate(R.layout.item_line_badge, false) as TextView).apply { text = line.name }) }
    }

    private fun shows(row: Int) = rowsVisible == -1 || row < rowsVisible

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val rowHeights = mutableListOf<Int>()
        rowOf = IntArray(childCount)
        var x = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(unspecified, unspecified)
            // A badge starts a new row only when the current row already holds one, so a badge
            // wider than the view sits alone instead of leaving an empty row. With width 300, no
            // padding, spacing 8 and badges 100 wide, the third badge starts at x 216 and would
            // end at 316, so it wraps.
            if (rowHeights.isEmpty() || (x > paddingLeft && x + child.measuredWidth > width - paddingRight)) {
                rowHeights += 0
                x = paddingLeft
            }
            rowOf[i] = rowHeights.lastIndex
            x += child.measuredWidth + spacing
            rowHeights[rowHeights.lastIndex] = maxOf(rowHeights.last(), child.measuredHeight)
        }
        rowCount = rowHeights.size
        val shown = rowHeights.filterIndexed { row, _ -> shows(row) }
        // Spacing goes only between shown rows: two shown rows of height 40 give 40 + 40 + 8, plus
        // padding.
        setMeasuredDimension(width, shown.sum() + spacing * maxOf(shown.size - 1, 0) + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        var y = paddingTop
        var row = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (rowOf[i] != row) {
                row = rowOf[i]
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            // Badges in hidden rows are still placed, below the measured height, but made
            // invisible.
            child.visibility = if (shows(row)) View.VISIBLE else View.INVISIBLE
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
