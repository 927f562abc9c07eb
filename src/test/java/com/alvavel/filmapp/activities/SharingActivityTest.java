/*
 * Exercises the share screen's two expandable buttons and the rate dialog. The screen is launched
 * with a fixed saved-image name, so the expected file path is known.
 */
package com.alvavel.filmapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.alvavel.filmapp.R;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {

    /**
     * The imageName extra names a file in the Nebi folder of external storage, as the share test's
     * expected Uri shows.
     */
    private static SharingActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class)
                .putExtra("imageName", "nebi_1.jpg");
        return Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
    }

    /** The first tap only expands a MagicButton; the second calls its listener. */
    private static void tapTwice(SharingActivity activity, int button) {
        View area = activity.findViewById(button).findViewById(br.com.norvavik.magic.R.id.expandable_button);
        // Two taps, each followed by a second of looper time, so the expand animation ends before
        // the next tap.
        for (int tap = 0; tap < 2; tap++) {
            area.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void expandedShareOpensAChooserForTheSavedJpeg() {
        SharingActivity activity = launch();
        tapTwice(activity, R.id.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/Nebi/nebi_1.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editNextOpensThePickerAsANewTask() {
        SharingActivity activity = launch();
        tapTwice(activity, R.id.editNext);

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickImageActivity.class.getName(), picker.getComponent().getClassName());
        // The flags are compared exactly, so the picker must carry these two and no others;
        // together they start a fresh task with nothing beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, picker.getFlags());
    }

    @Test
    public void rateDialogShowsOnTheThirdLaunch() {
        // AppRate keeps one instance for the process; its counts start again here.
        AppRate.with(RuntimeEnvironment.getApplication()).clearSettingsParam();
        // Each launch builds a new activity and counts toward the rate threshold; no dialog
        // appears after two.
        launch();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launch();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
