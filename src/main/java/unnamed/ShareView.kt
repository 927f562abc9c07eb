/*
 * The share screen's view contract. It is also the dialog listener, so confirming its dialog calls
 * openRateUsInPlayStore.
 */
package unnamed

import android.net.Uri

import com.alvavel.filmapp.R
import com.alvavel.filmapp.utils.NebiAlertDialog

interface ShareView : NebiAlertDialog.Listener {
    fun showPreview()
    fun onImageSaved(savedImageUri: Uri)
    fun onShareRequested()
    fun navigateBack()
    fun showRateUsPrompt()
    fun showRateUsRetry()
    fun showRateUsDialog()
    fun openRateUsInPlayStore()
    fun openPickPhotoWithImage(savedImageUri: Uri)
    fun openPickPhoto()

    /** This screen's confirm dialog is the rate-us one. */
    override val dialogMessage: Int
        get() = R.string.share_rate_us_message

    override fun onConfirm() = openRateUsInPlayStore()
}
