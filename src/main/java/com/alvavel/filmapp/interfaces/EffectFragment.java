/*
 * Callbacks a host calls as a filter page is paused or resumed.
 */
package com.alvavel.filmapp.interfaces;

/**
 * A filter page that takes the activity's shared controls while it is shown.
 */
public interface EffectFragment {

    void onPauseFragment();

    void onResumeFragment();
}
