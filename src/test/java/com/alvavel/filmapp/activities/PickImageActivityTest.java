/*
 * Drives the pick screen's floating button under Robolectric. With the read permission granted, it
 * opens the gallery for a result and passes the chosen path on to the filters screen. A cancelled
 * pick folds the sheet back, and a refused permission shows a toast.
 */
package com.alvavel.filmapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.alvavel.filmapp.R;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    /**
     * The permission is granted, if at all, before the tap, since the check happens on the click.
     * Without it, the click asks for the permission instead.
     */
    private PickImageActivity tapPick(boolean granted) {
        PickImageActivity activity = Robolectric.setupActivity(PickImageActivity.class);
        if (granted) {
            shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        activity.findViewById(R.id.pick_photo_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedPickOpensGalleryThenFiltersWithThePath() {
        PickImageActivity activity = tapPick(true);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(10, gallery.requestCode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exploding_sheet).getVisibility());

        // The gallery reports its choice as a serialisable list of paths under PHOTOS; only one
        // entry is sent here.
        Intent result = new Intent().putExtra("PHOTOS", new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg")));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, result);

        Intent filters = shadowOf(activity).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), filters.getComponent().getClassName());
        // The path is passed on as given, not turned into a Uri string, and the pick screen closes
        // behind the filters screen.
        assertEquals("/sdcard/DCIM/a.jpg", filters.getStringExtra("selectedPhotoUri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickContractsTheSheet() {
        PickImageActivity activity = tapPick(true);
        // The started gallery intent is taken back and answered with RESULT_CANCELED and no data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.exploding_sheet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pick_photo_fab).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionShowsTheToast() {
        PickImageActivity activity = tapPick(false);
        // The refusal below is delivered under that same code 20.
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(20, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(activity.getString(R.string.image_selection_storage_permission_not_granted), ShadowToast.getTextOfLatestToast());
    }
}
