/*
 * Lets the user choose a photo through an injected chooser helper, or receive one shared to the
 * app by an ACTION_SEND image intent, and in both cases starts the editor in a fresh task with the
 * photo's path. The presenter is attached in onStart and detached in onStop, and the click
 * listeners are set and cleared alongside it, so taps only reach the presenter while it holds this
 * view. Login state, sale offers and sale end arrive as LiveData observed in onCreate. Every
 * dialog is shown by first removing any fragment with the same tag in the same transaction.
 */
package com.alvavel.filmapp.ui.pick

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import android.support.v7.app.AppCompatActivity
import android.arch.lifecycle.Observer

import com.alvavel.filmapp.R
import com.alvavel.filmapp.activities.FiltersActivity as EditorActivity
import com.alvavel.filmapp.utils.ImageChooseHelper
import com.alvavel.filmapp.utils.NebiAlertDialog

import kotlinx.android.synthetic.main.activity_pick_photo.*

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import unnamed.Analytics
import unnamed.LoginDialog
import unnamed.PickPhotoView
import unnamed.SaleDialogFragment

class PickPhotoActivity : AppCompatActivity(), PickPhotoView, SaleDialogFragment.Listener {

    private val presenter: PickPhotoContract.Presenter by inject()
    /**
     * The helper is built with this activity as its parameter, which is why activity and
     * permission results are forwarded to it further down.
     */
    private val imageChooseHelper: ImageChooseHelper by inject { parametersOf(this) }
    /**
     * One dialog instance is created lazily and reused for every show and dismiss.
     */
    private val signOutDialog: NebiAlertDialog by lazy { NebiAlertDialog() }

    ////////////
    //Lifecycle
    ////////////

    override fun onStart() {
        super.onStart()

        // The presenter is attached before the listeners are set, so the first tap already reaches
        // an attached presenter.
        presenter.attachView(this)

        setClickListeners()
    }

    override fun onStop() {
        super.onStop()

        presenter.detachView()

        clearClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pick_photo)

        // This covers a launch that was started by a share intent; onNewIntent covers an existing
        // instance that receives the intent later.
        handleIntent(intent)

        // Observing with this activity as owner delivers values only while it is started and drops
        // the observers on destroy, so none of these callbacks touch views outside that window.
        presenter.loginState().observe(this, Observer { setLoginState(it) })

        presenter.saleOffer().observe(this, Observer { showSaleDialog(it) })

        presenter.saleFinished().observe(this, Observer { dismissSaleDialog() })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handleIntent(intent)
    }

    //////////
    //Override
    //////////

    override fun attachPresenter() {
        presenter.attachView(this)
    }

    override fun setLoginState(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            btnLogin.text = getString(R.string.pick_photo_logout)
        } else {
            btnLogin.text = getString(R.string.pick_photo_login)
        }
    }

    override fun openImageChooser() {
        imageChooseHelper.chooseImage(true)
    }

    override fun onPhotoSelected(photoUri: Uri) {
        Analytics.logEvent(Analytics.Event.SELECT_PHOTO_REGULAR)
        openEditor(photoUri)
    }

    override fun showSignOutDialog() {
        signOutDialog.dismiss()
    }

    override fun showLogoutDialog() {
        // Removing a leftover dialog with this tag in the same transaction that show commits keeps
        // two copies from stacking, for example after a quick double tap.
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("logout_dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        signOutDialog.show(ft, "logout_dialog")
    }

    override fun showLoginDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("login_dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        LoginDialog().show(ft, "login_dialog")
    }

    override fun showSaleDialog(price: String) {
        val ft = supportFragmentManager.beginTransaction()
        // This tag must match the one in dismissSaleDialog, or the shown dialog would not be found.
        val prev = supportFragmentManager.findFragmentByTag("SaleDialogFragment")
        if (prev != null) {
            ft.remove(prev)
        }
        // DialogFragment.show adds the fragment and commits the transaction, so no separate commit
        // is needed here, unlike in dismissSaleDialog.
        SaleDialogFragment.newInstance(price).show(ft, "SaleDialogFragment")
    }

    override fun dismissSaleDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("SaleDialogFragment")
        if (prev != null) {
            ft.remove(prev)
        }
        // The commit is what applies the removal; when no dialog with the tag exists, an empty
        // transaction is committed.
        ft.commit()
    }

    override fun onSaleDialogClosed() {
        dismissSaleDialog()
    }

    override fun onLoginClicked() {
        presenter.login()
    }

    override fun onLogoutClicked() {
        presenter.logout()
    }

    override fun loadPhotos() {
        presenter.loadPhotos()
    }

    override fun onDismiss() {
        // Delegates to the default implementation declared on the PickPhotoView interface;
        // onCancel below does the same.
        super<PickPhotoView>.onDismiss()
    }

    override fun onCancel() {
        super<PickPhotoView>.onCancel()
    }

    //////////////
    //Other stuff
    //////////////

    private fun setClickListeners() {
        pickPhotoFab.setOnClickListener({
            presenter.onPickPhotoClicked()
        })

        btnLogin.setOnClickListener({
            presenter.onLoginButtonClicked()
        })
    }

    private fun clearClickListeners() {
        // Clearing both listeners in onStop pairs with setClickListeners in onStart, after the
        // presenter has been detached.
        arrayOf(pickPhotoFab, btnLogin)
                .forEach({v -> v.setOnClickListener(null)})
    }

    private fun handleIntent(intent: Intent?) {
        // Only the type prefix is checked, so both "image/jpeg" and the bare "image" type that
        // ShareActivity sends are accepted. A missing extra stream is ignored without any
        // feedback.
        if (intent != null && Intent.ACTION_SEND == intent.action && intent.type!!.startsWith("image")) {
            val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (imageUri != null) {
                Analytics.logEvent(Analytics.Event.SELECT_PHOTO_INTENT_FILTER)
                openEditor(imageUri)
            }
        }
    }

    private fun openEditor(uri: Uri?) {
        Analytics.setKey(Analytics.Key.CHOSEN_URI, uri)
        val intent = Intent(this, EditorActivity::class.java)
        intent.putExtra(EditorActivity.EXTRA_PHOTO_URI, uri?.path)
        // NEW_TASK together with CLEAR_TASK removes this activity's task, so pressing back from
        // the editor does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper sees the result before the default handling runs.
        imageChooseHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The helper returns true when it consumed the request code; only otherwise does the
        // default handling run.
        if (!imageChooseHelper.onRequestPermissionsResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
