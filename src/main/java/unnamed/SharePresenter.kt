/*
 * Drives the share screen: it saves the preview to shared storage and hands the saved file to the
 * view. It also records in private preferences whether the rate-us dialog has been dismissed.
 * Share and add-filter each save a fresh copy every time they are called.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment

import com.alvavel.filmapp.utils.FileNames

import java.io.File
import java.io.FileOutputStream

class SharePresenter(private val activity: Activity) {

    private var view: ShareView? = null
    private val preferences = activity.getSharedPreferences("share", Context.MODE_PRIVATE)

    fun attachView(view: ShareView) {
        this.view = view
        // The preview is shown as soon as a view attaches.
        view.showPreview()
    }

    fun detachView() {
        view = null
    }

    /** The rate-us dialog follows a share until it has once been dismissed. */
    fun onShareClicked() {
        view?.onShareRequested()
        // Only onRateUsDialogDismissed sets this flag.
        if (!preferences.getBoolean(RATE_US_ASKED, false)) {
            view?.showRateUsDialog()
        }
    }

    fun share() {
        view?.onImageSaved(saveImage())
    }

    fun onAddFilterClicked() {
        view?.openPickPhotoWithImage(saveImage())
    }

    fun onNewPhotoClicked() {
        view?.openPickPhoto()
    }

    fun onBackClicked() {
        view?.navigateBack()
    }

    fun onRateUsDialogDismissed() {
        preferences.edit().putBoolean(RATE_US_ASKED, true).apply()
    }

    /** Saves the preview as a JPEG in external storage's Nebi folder and adds it to the gallery. */
    private fun saveImage(): Uri {
        // The preview's name comes from the launching intent's preview_file_name extra and names a
        // file in app-private storage.
        val bitmap = activity.openFileInput(activity.intent.getStringExtra("preview_file_name")).use { BitmapFactory.decodeStream(it) }
        val directory = File(Environment.getExternalStorageDirectory(), "Nebi")
        directory.mkdirs()
        // A random id per call keeps two saves from overwriting each other, giving names such as
        // nebi_<id>.jpg.
        val file = File(directory, "nebi_" + FileNames.uniqueId() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // The media scan is what makes the new JPEG appear in the gallery.
        MediaScannerConnection.scanFile(activity, arrayOf(file.path), arrayOf("image/jpeg"), null)
        return Uri.fromFile(file)
    }

    companion object {
        private const val RATE_US_ASKED = "rate_us_asked"
    }
}
