/*
 * Stand-in for the SheetLayout of the fab-transition library, which no registry serves: the sheet
 * replaces the button at once, without the library's reveal animation.
 */
package com.github.fabtransitionactivity;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SheetLayout extends FrameLayout {

    public interface OnFabAnimationEndListener {
        void onFabAnimationEnd();
    }

    private FloatingActionButton fab;
    private OnFabAnimationEndListener listener;

    public SheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFab(FloatingActionButton fab) {
        this.fab = fab;
    }

    public void setFabAnimationEndListener(OnFabAnimationEndListener listener) {
        this.listener = listener;
    }

    /** Hides the button, shows the sheet, then tells the listener. */
    public void expandFab() {
        fab.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onFabAnimationEnd();
        }
    }

    /** Hides the sheet and shows the button again. */
    public void contractFab() {
        setVisibility(INVISIBLE);
        fab.setVisibility(VISIBLE);
    }
}
