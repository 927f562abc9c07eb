/*
 * Binds FilterFragment's output image view from the inflated layout, and clears it on unbind.
 */
package com.alvavel.filmapp.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvavel.filmapp.R;

public class FilterFragment_ViewBinding implements Unbinder {
    private FilterFragment target;

    public FilterFragment_ViewBinding(FilterFragment target, View source) {
        this.target = target;

        target.outputImageView = Utils.findRequiredViewAsType(source, R.id.output_image_view,
            "field 'outputImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        FilterFragment target = this.target;
        // The target is cleared after the first unbind, so a second call throws rather than
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.outputImageView = null;
    }
}
