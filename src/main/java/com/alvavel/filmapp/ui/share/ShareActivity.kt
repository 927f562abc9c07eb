/*
 * Shows a preview of the finished image, read from an app-private file named by the
 * "preview_file_name" extra, and offers sharing, starting a new photo, adding another filter and
 * rating the app. The presenter is resolved from Koin in onCreate with this activity as its
 * parameter; it is attached in onStart together with the toolbar and click listeners, and detached
 * in onStop after the listeners are cleared. Buttons report to the presenter, which calls back
 * through ShareView methods. For example, onImageSaved leads to shareImage, and
 * openPickPhotoWithImage sends the saved image back to the pick screen, which passes it on to the
 * editor.
 */
package com.alvavel.filmapp.ui.share

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem

import android.support.v7.app.AppCompatActivity

import com.alvavel.filmapp.R
import com.alvavel.filmapp.ui.pick.PickPhotoActivity
import com.alvavel.filmapp.utils.NebiAlertDialog

import kotlinx.android.synthetic.main.activity_share.*

import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

import unnamed.SharePresenter
import unnamed.ShareView
import unnamed.toast

class ShareActivity : AppCompatActivity(), ShareView {

    private lateinit var presenter: SharePresenter
    private val rateUsDialog: NebiAlertDialog by lazy { NebiAlertDialog() }

    ///////////
    //Lifecycle
    ///////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_share)

        // Resolving here fills the lateinit field before onStart attaches the view; any earlier
        // access would throw.
        presenter = get { parametersOf(this) }
    }

    override fun onStart() {
        super.onStart()

        presenter.attachView(this)

        setupToolbar()

        setClickListeners()
    }

    override fun onStop() {
        super.onStop()

        clearClickListeners()

        presenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean

        // The up arrow enabled in setupToolbar arrives with this id, and the presenter decides
        // what happens, for example by calling navigateBack.
        if (item.itemId == android.R.id.home) {
            presenter.onBackClicked()
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }

        return handled
    }

    override fun onDismiss() {
        super<ShareView>.onDismiss()
        // The interface's default handling runs first, then the presenter is told the rate-us
        // dialog went away.
        presenter.onRateUsDialogDismissed()
    }

    //////////
    //Override
    //////////

    override fun showPreview() {
        val filePath = intent.getStringExtra("preview_file_name")
        // openFileInput reads only from the app's private files directory and throws when the name
        // contains a path separator or the file is missing; use closes the stream even if decoding
        // throws.
        val input = openFileInput(filePath)
        val bitmap = input.use { BitmapFactory.decodeStream(it) }

        resultPreview.setImageBitmap(bitmap)
    }

    override fun onImageSaved(savedImageUri: Uri) {
        shareImage(savedImageUri)
    }

    override fun onShareRequested() {
        presenter.share()
    }

    override fun navigateBack() {
        onBackPressed()
    }

    override fun showRateUsPrompt() {
        rateUsDialog.dismiss()
    }

    override fun showRateUsRetry() {
        rateUsDialog.dismiss()
    }

    override fun showRateUsDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("rate_us_dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        rateUsDialog.show(ft, "rate_us_dialog")
    }

    override fun openRateUsInPlayStore() {
        // resolveActivity returns null when no installed app handles the market scheme, and the
        // toast shown in that case replaces an ActivityNotFoundException.
        val i = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alvavel.filmapp"))
        if (i.resolveActivity(packageManager) != null) {
            startActivity(i)
        } else {
            toast(getString(R.string.share_rate_us_play_market_error))
        }
    }

    override fun openPickPhotoWithImage(savedImageUri: Uri) {
        val i = Intent(this, PickPhotoActivity::class.java)
        // The ACTION_SEND action, the "image" type and EXTRA_STREAM are exactly what
        // PickPhotoActivity.handleIntent checks, so the pick screen forwards this URI straight to
        // the editor.
        i.action = Intent.ACTION_SEND
        i.type = "image"
        i.putExtra(Intent.EXTRA_STREAM, savedImageUri)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // This grants read access on the saved URI to the package named by packageName, which here
        // is this app's own package.
        grantUriPermission(packageName, savedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        startActivity(i)
    }

    override fun openPickPhoto() {
        val i = Intent(this, PickPhotoActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
    }

    //////////////
    //Other stuff
    //////////////

    private fun shareImage(uri: Uri) {
        val targetedShareIntents = ArrayList<Intent>()

        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        val resolveInfo = packageManager.queryIntentActivities(share, 0)
        if (resolveInfo.isNotEmpty()) {
            val otherApps = ArrayList<ResolveInfo>()

            resolveInfo.forEach({
                val packageName = it.activityInfo.packageName
                // This is a substring match, so any package whose name merely contains the id is
                // excluded too.
                if (!packageName.contains("com.alvavel.filmapp")) {
                    otherApps.add(it)
                }
            })

            otherApps.forEach({
                val packageName = it.activityInfo.packageName
                val intent = Intent()
                intent.component = ComponentName(packageName, it.activityInfo.name)
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "image/*"
                intent.`package` = packageName

                targetedShareIntents.add(intent)
            })

            // With three targeted intents, the first becomes the chooser's target and the
            // remaining two go into EXTRA_INITIAL_INTENTS. removeAt keeps the first one from
            // appearing twice.
            if (targetedShareIntents.isNotEmpty()) {
                // Show a chooser built from the first targeted intent
                val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), getString(R.string.share_image_to))
                // Now add the rest of the Intents to an EXTRA_INITIAL_INTENTS extra on that chooser
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray<Parcelable>())
                startActivity(chooserIntent)
            } else {
                toast(getString(R.string.share_no_apps_to_perform_task))
            }
        }
    }

    private fun setClickListeners() {
        btnShare.setOnClickListener({
            presenter.onShareClicked()
        })

        btnNewPhoto.setOnClickListener({
            presenter.onNewPhotoClicked()
        })

        btnAddFilter.setOnClickListener({
            presenter.onAddFilterClicked()
        })
    }

    /**
     * These are cleared in onStop before the presenter is detached, so a tap cannot reach a
     * presenter without a view.
     */
    private fun clearClickListeners() {
        arrayOf(btnAddFilter,
                btnNewPhoto,
                btnShare)
                .forEach({v -> v.setOnClickListener(null)})
    }

    private fun setupToolbar() {
        // Installing the toolbar as the action bar is what routes its up arrow to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
    }
}
