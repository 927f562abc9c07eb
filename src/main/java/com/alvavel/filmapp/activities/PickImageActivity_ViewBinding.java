/*
 * Binds the FAB and sheet fields of PickImageActivity and routes FAB taps to
 * selectPhotoFromGallery. unbind clears the fields, removes the click listener and can run only
 * once.
 */
package com.alvavel.filmapp.activities;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvavel.filmapp.R;
import com.github.fabtransitionactivity.SheetLayout;

public class PickImageActivity_ViewBinding implements Unbinder {
  private PickImageActivity target;

  /**
   * Kept so that unbind can still detach the click listener after the activity's field is cleared.
   */
  private View pickPhotoFabView;

  public PickImageActivity_ViewBinding(final PickImageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pick_photo_fab, "field 'pickPhotoFab' and method 'selectPhotoFromGallery'");
    target.pickPhotoFab = Utils.castView(view, R.id.pick_photo_fab, "field 'pickPhotoFab'", FloatingActionButton.class);
    pickPhotoFabView = view;
    // The debouncing listener ignores taps that come in quick succession, so a double tap does not
    // call selectPhotoFromGallery twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPhotoFromGallery();
      }
    });
    target.explodingSheet = Utils.findRequiredViewAsType(source, R.id.exploding_sheet, "field 'explodingSheet'", SheetLayout.class);
  }

  @Override
  public void unbind() {
    PickImageActivity target = this.target;
    // Target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickPhotoFab = null;
    target.explodingSheet = null;

    // Removing the listener stops the view from holding a reference back to the activity.
    pickPhotoFabView.setOnClickListener(null);
    pickPhotoFabView = null;
  }
}
