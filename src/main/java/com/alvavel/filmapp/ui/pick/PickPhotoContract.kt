/*
 * Declares what the pick-photo screen asks of its presenter: state read as LiveData streams, and
 * commands for login, logout and picking photos.
 */
package com.alvavel.filmapp.ui.pick

import android.arch.lifecycle.LiveData

import unnamed.PickPhotoView

interface PickPhotoContract {

    interface Presenter {
        fun attachView(view: PickPhotoView)
        fun detachView()
        fun loginState(): LiveData<Boolean>
        fun saleOffer(): LiveData<String>
        fun saleFinished(): LiveData<Unit>
        fun login()
        fun logout()
        fun loadPhotos()
        fun onPickPhotoClicked()
        fun onLoginButtonClicked()
    }
}
