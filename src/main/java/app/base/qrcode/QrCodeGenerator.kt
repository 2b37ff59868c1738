package app.base.qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

class QrCodeGenerator {
    /** Draws [contents] as a black-on-white code of [width] by [height] pixels, with room for a logo. */
    fun encode(contents: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        // Level H recovers about 30% damaged code, which lets addLogo cover the centre; MARGIN 1
        // keeps a one-module quiet zone.
        val matrix = MultiFormatWriter().encode(contents, format, width, height, mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H))
        // Row-major: index i is x = i % width, y = i / width, so for width 100, index 250 is (50,
        // 2).
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, width, 0, 0, width, height) }
    }

    companion object {
        /** Draws [logo] in the middle fifth of [image]; the code's error correction reads past it. */
        fun addLogo(image: Bitmap, logo: Drawable) {
            // A fifth of the shorter side: a 500 by 400 image gets an 80-pixel logo at (210, 160).
            val size = minOf(image.width, image.height) / 5
            val left = (image.width - size) / 2
            val top = (image.height - size) / 2
            logo.setBounds(left, top, left + size, top + size)
            logo.draw(Canvas(image))
        }
    }
}
