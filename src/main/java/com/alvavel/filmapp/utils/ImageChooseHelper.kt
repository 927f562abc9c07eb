/*
 * Connects an activity to a gallery picker. chooseImage checks the read permission, then either
 * opens the gallery at once or waits for the activity to pass the permission result back. The
 * activity must also forward onActivityResult, which hands the first chosen path on as a file Uri.
 */
package com.alvavel.filmapp.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.alvavel.filmapp.R
import com.alvavel.filmapp.ui.pick.PickPhotoActivity
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.tangxiaolv.telegramgallery.GalleryConfig

import java.io.File

/**
 * Asks for storage read permission when it is missing, then opens the gallery; the chosen file
 * goes to the activity's onPhotoSelected.
 */
class ImageChooseHelper(private val activity: PickPhotoActivity) {

    /**
     * Kept from the last chooseImage call, so a gallery opened later, after the permission is
     * granted, uses the same mode.
     */
    private var singlePhoto = true

    fun chooseImage(singlePhoto: Boolean) {
        this.singlePhoto = singlePhoto
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_REQUEST)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first path is used, even when several photos are allowed.
            val photos = data.getSerializableExtra("PHOTOS") as List<*>
            activity.onPhotoSelected(Uri.fromFile(File(photos[0] as String)))
        }
    }

    /** True when the request was this helper's. */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != PERMISSION_REQUEST) {
            return false
        }
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery()
        }
        // Returns true for any result with this request code, granted or not; only a grant opens
        // the gallery.
        return true
    }

    private fun openGallery() {
        val config = GalleryConfig.Build().singlePhoto(singlePhoto).hintOfPick(activity.getString(R.string.pick_photo))
                .filterMimeTypes(arrayOf("image/png", "image/jpg", "image/jpeg")).build()
        GalleryActivity.openActivity(activity, GALLERY_REQUEST, config)
    }

    companion object {
        /**
         * The two codes differ, so the activity's two callbacks can tell this helper's requests
         * apart.
         */
        private const val GALLERY_REQUEST = 10
        private const val PERMISSION_REQUEST = 20
    }
}
