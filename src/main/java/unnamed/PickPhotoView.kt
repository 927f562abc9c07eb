/*
 * The pick-photo screen's view contract. It is also the dialog listener, so its one confirm dialog
 * is answered by onLogoutClicked.
 */
package unnamed

import android.net.Uri

import com.alvavel.filmapp.R
import com.alvavel.filmapp.utils.NebiAlertDialog

interface PickPhotoView : NebiAlertDialog.Listener {
    fun attachPresenter()
    fun setLoginState(isLoggedIn: Boolean)
    fun openImageChooser()
    fun onPhotoSelected(photoUri: Uri)
    fun showSignOutDialog()
    fun showLogoutDialog()
    fun showLoginDialog()
    fun showSaleDialog(price: String)
    fun dismissSaleDialog()
    fun onLoginClicked()
    fun onLogoutClicked()
    fun loadPhotos()

    /** This screen's confirm dialog is the logout one. */
    override val dialogMessage: Int
        get() = R.string.pick_photo_logout_message

    /**
     * Cancel and dismiss keep the listener's empty defaults.
     */
    override fun onConfirm() = onLogoutClicked()
}
