/*
 * Opens the filters screen on generated photos and checks decoding and the tab count. It also
 * checks the two rejection paths, unreadable bytes and a photo that is too small, and where the
 * error dialog leads.
 */
package com.alvavel.filmapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.alvavel.filmapp.Photos;
import com.alvavel.filmapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {

    /**
     * Public and static so other tests can open the screen the same way. The photo travels as a
     * plain path in the selectedPhotoUri extra, and setup runs the activity to resumed.
     */
    public static FiltersActivity open(String photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class)
                .putExtra("selectedPhotoUri", photo);
        return Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
    }

    @Test
    public void decodesDownSampledAndRotatedWithOneTabPerEffect() throws Exception {
        // 2000 by 1500 halved is 1000 by 750, and EXIF orientation 6 turns it a quarter, so the
        // expected bitmap is 750 wide and 1000 high.
        FiltersActivity activity = open(Photos.jpeg(2000, 1500, 6));

        assertEquals(90, activity.getOrientation());
        assertEquals(750, activity.getBitmap().getWidth());
        assertEquals(1000, activity.getBitmap().getHeight());
        assertFalse(activity.getUnsupported());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // There are thirteen pages, so the last title is read at index 12.
        assertEquals(13, pager.getAdapter().getCount());
        assertEquals("N", pager.getAdapter().getPageTitle(12));
    }

    @Test
    public void unreadablePhotoIsReportedUnsupported() throws Exception {
        File notAnImage = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        // A .jpg name with text bytes checks that decoding, not the file name, decides support.
        Files.write(notAnImage.toPath(), "not an image".getBytes());

        FiltersActivity activity = open(notAnImage.getPath());

        assertTrue(activity.getUnsupported());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tooSmallPhotoShowsTheErrorWhoseOkReturnsToThePicker() throws Exception {
        FiltersActivity activity = open(Photos.jpeg(400, 300, 0));

        assertTrue(activity.getUnsupported());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the click posted to the main looper run before the started activity
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PickImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
