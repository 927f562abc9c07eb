/*
 * Shows the about screen. onCreate inflates the layout, sets up the toolbar with an up arrow, then
 * gives each privacy, terms and Instagram icon and text view its own click listener built with
 * this activity. Tapping up leads to onSupportNavigateUp, which goes back.
 */
package com.alvavel.filmapp.ui.about

import android.os.Bundle

import android.support.v7.app.AppCompatActivity

import com.alvavel.filmapp.R

import kotlinx.android.synthetic.main.activity_about.*

import unnamed.InstagramIconListener
import unnamed.InstagramTextListener
import unnamed.PrivacyIconListener
import unnamed.PrivacyTextListener
import unnamed.TermsIconListener
import unnamed.TermsTextListener

class AboutActivity : AppCompatActivity() {

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves like back, and returning true marks the press as handled.
        onBackPressed()
        return true
    }

    fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Must follow setContentView, since toolbar comes from the inflated layout.
        setupToolbar()
        privacyTextIcon.setOnClickListener(PrivacyIconListener(this))
        privacyTextView.setOnClickListener(PrivacyTextListener(this))
        termsOfUseIcon.setOnClickListener(TermsIconListener(this))
        termsOfUseTextView.setOnClickListener(TermsTextListener(this))
        instagramIcon.setOnClickListener(InstagramIconListener(this))
        followInstagramTextView.setOnClickListener(InstagramTextListener(this))
    }
}
