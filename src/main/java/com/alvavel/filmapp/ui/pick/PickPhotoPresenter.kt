/*
 * Holds login and sale state for the pick-photo screen as LiveData and turns taps into calls on an
 * attached view, which may be absent. The state is set once at construction from the sign-in and
 * billing clients. After that, only login and logout change it.
 */
package com.alvavel.filmapp.ui.pick

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import unnamed.BillingClient
import unnamed.PickPhotoView
import unnamed.SignInClient

class PickPhotoPresenter(private val signIn: SignInClient, billing: BillingClient) : PickPhotoContract.Presenter {

    /**
     * Null between detachView and attachView. Every view call uses a safe call, so taps made then
     * are dropped.
     */
    private var view: PickPhotoView? = null
    private val loginState = MutableLiveData<Boolean>()
    private val saleOffer = MutableLiveData<String>()
    private val saleFinished = MutableLiveData<Unit>()

    init {
        loginState.value = signIn.isSignedIn
        // Unpaid, the offer is made with its price; paid, any offer on screen goes.
        if (billing.isPaid) {
            saleFinished.value = Unit
        } else {
            saleOffer.value = billing.price
        }
    }

    override fun attachView(view: PickPhotoView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun loginState(): LiveData<Boolean> = loginState

    override fun saleOffer(): LiveData<String> = saleOffer

    override fun saleFinished(): LiveData<Unit> = saleFinished

    override fun login() {
        signIn.signIn()
        loginState.value = true
    }

    override fun logout() {
        signIn.signOut()
        loginState.value = false
        view?.showSignOutDialog()
    }

    override fun loadPhotos() {
        view?.openImageChooser()
    }

    override fun onPickPhotoClicked() {
        view?.loadPhotos()
    }

    override fun onLoginButtonClicked() {
        // Comparing with true makes a null state count as logged out, which shows the login
        // dialog.
        if (loginState.value == true) {
            view?.showLogoutDialog()
        } else {
            view?.showLoginDialog()
        }
    }
}
