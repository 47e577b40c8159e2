/*
 * Draws the source through a shader into a new square bitmap as a circle, then frees the source.
 */
package com.fensanix.framework.view

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/** Crops a picture to the largest circle in its middle (a Picasso transformation). */
class CircleTransformation : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Shifts the picture by half its excess so the centres meet: a 300×200 source gives size
        // 200, a shift of -50 on x and 0 on y.
        shader.setLocalMatrix(Matrix().apply { setTranslate((size - source.width) / 2f, (size - source.height) / 2f) })
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, Paint(Paint.ANTI_ALIAS_FLAG).also { it.shader = shader })
        // Picasso requires a transformation that returns a new bitmap to recycle the source.
        source.recycle()
        return output
    }

    override fun key() = "circle"
}
