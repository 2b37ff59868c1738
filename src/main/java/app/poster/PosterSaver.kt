package app.poster

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import java.io.File

object PosterSaver {
    /**
     * Renders the laid-out [view] to a PNG in the pictures folder and adds it to the album.
     * Returns the file, or null when there is no view to render.
     */
    fun save(view: View?, activity: Activity): File? {
        // A view not yet laid out has zero size, and createBitmap throws on a zero dimension.
        if (view == null || view.width == 0 || view.height == 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // White first, so areas the view leaves transparent are saved white, not transparent.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val file = File(dir, "poster_${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality argument has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
        // The scan adds the file to the media store so the album lists it.
        MediaScannerConnection.scanFile(activity, arrayOf(file.path), arrayOf("image/png"), null)
        return file
    }
}
