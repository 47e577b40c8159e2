package com.fensanix.features.tickets.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.fensanix.framework.util.resolveColor
import com.fensanix.puffin.R
import kotlin.math.sin

/**
 * Shows the word of the day, swaying from side to side while it renders, so a live ticket can be
 * told from a picture of one.
 */
class WordContainerTextureView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(R.dimen.word_size)
        typeface = ResourcesCompat.getFont(context, R.font.medium)
        color = resolveColor(R.attr.text_base1_primary, context)
    }
    private var word = ""
    private var rendering = false

    /** Shows [word] (also read out as the view's description) and starts rendering. */
    fun setWordOfTheDay(word: String) {
        this.word = word
        contentDescription = word
        rendering = true
        invalidate()
    }

    fun stopRendering() {
        rendering = false
    }

    override fun onDraw(canvas: Canvas) {
        val sway = sin(SystemClock.uptimeMillis() / 400.0).toFloat() * width / 10
        canvas.drawText(word.uppercase(), width / 2f + sway, (height - paint.ascent() - paint.descent()) / 2, paint)
        if (rendering) postInvalidateOnAnimation()
    }
}
