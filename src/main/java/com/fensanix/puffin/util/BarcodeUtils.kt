/*
 * Encodes a string with ZXing into a bit matrix of the requested size, then turns the matrix into
 * a bitmap pixel by pixel.
 */
package com.fensanix.puffin.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

/**
 * Draws barcodes (ZXing) as square bitmaps, black on white.
 */
object BarcodeUtils {

    @JvmStatic
    fun generateQrCode(data: String, size: Int): Bitmap = draw(BarcodeFormat.QR_CODE, data, size)

    /**
     * The parameters come size first, the reverse of generateQrCode.
     */
    @JvmStatic
    fun generateAztecCode(size: Int, data: String): Bitmap = draw(BarcodeFormat.AZTEC, data, size)

    private fun draw(format: BarcodeFormat, data: String, size: Int): Bitmap {
        val matrix: BitMatrix = MultiFormatWriter().encode(data, format, size, size)
        val pixels = IntArray(matrix.width * matrix.height) {
            // Pixels run row by row: index i is column i % width of row i / width, so with width
            // 3, index 4 is (1, 1).
            if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
