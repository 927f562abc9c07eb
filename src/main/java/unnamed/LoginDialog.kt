/*
 * A one-button login prompt whose confirm calls onLoginClicked on the hosting activity. That
 * activity must implement PickPhotoView, or the cast throws.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

import com.alvavel.filmapp.R

class LoginDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.pick_photo_login_message)
                    .setPositiveButton(R.string.pick_photo_login) { _, _ -> (activity as PickPhotoView).onLoginClicked() }
                    .create()
}
