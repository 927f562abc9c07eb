/*
 * Starts dependency injection for the process and declares how the pick-photo presenter, the image
 * chooser helper and the share presenter are built. Each factory builds a new instance on every
 * request.
 */
package com.alvavel.filmapp

import android.app.Activity
import android.app.Application

import com.alvavel.filmapp.ui.pick.PickPhotoActivity
import com.alvavel.filmapp.ui.pick.PickPhotoContract
import com.alvavel.filmapp.ui.pick.PickPhotoPresenter
import com.alvavel.filmapp.utils.ImageChooseHelper
import com.google.firebase.analytics.FirebaseAnalytics

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

import unnamed.BillingClient
import unnamed.SharePresenter
import unnamed.SignInClient

class App : Application() {

    /**
     * Looked up on each read rather than kept in a field.
     */
    val analytics: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(this)

    override fun onCreate() {
        super.onCreate()
        // A Koin left by an earlier Application in this process (as under Robolectric) goes first.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
    }
}

val appModule = module {
    factory<PickPhotoContract.Presenter> { PickPhotoPresenter(SignInClient(androidContext()), BillingClient()) }
    // The activity is passed as a parameter at lookup, because the helper holds on to that
    // activity.
    factory { (activity: PickPhotoActivity) -> ImageChooseHelper(activity) }
    factory { (activity: Activity) -> SharePresenter(activity) }
}
