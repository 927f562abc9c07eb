/*
 * Robolectric tests of the share screen. Each test starts from an activity launched with a 200 by
 * 200 PNG, saved in the app's private files as preview.png and named in the preview_file_name
 * extra. The tests check that the preview is shown, that sharing saves the photo under the Nebi
 * folder of external storage and offers it to other apps through a chooser, that the rate-us
 * dialog is asked only once, that a toast appears when no app can take the share, and that two
 * buttons lead back to the picker. The tap helper clicks, idles the main looper and returns the
 * next started intent, or null when nothing was started.
 */
package com.alvavel.filmapp.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.alvavel.filmapp.R;
import com.alvavel.filmapp.ui.pick.PickPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity activity;

    @Before
    public void launchWithAPreview() throws Exception {
        // showsThePreviewFile reads this 200 width back from the bitmap the screen shows.
        Bitmap preview = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Mode 0 is MODE_PRIVATE, so the file lands in the app's own files directory, where the
        // activity must find it by the name alone.
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("preview.png", 0)) {
            preview.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("preview_file_name", "preview.png");
        activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private Intent tap(int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The saved photo must lie in a Nebi folder at the root of external storage and must exist as
     * a regular file.
     */
    private static void assertSavedInNebi(Uri uri) {
        assertTrue(uri.getPath().startsWith(new File(Environment.getExternalStorageDirectory(), "Nebi").getPath()));
        assertTrue(new File(uri.getPath()).isFile());
    }

    @Test
    public void showsThePreviewFile() {
        ImageView preview = activity.findViewById(R.id.resultPreview);
        assertEquals(200, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void shareOffersOnlyOtherAppsThenAsksOnceToRate() throws Exception {
        // An outside app is registered to take ACTION_SEND for any image type, so the chooser has
        // a target other than this app.
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Share");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(other);
        packageManager.addIntentFilterForActivity(other, new IntentFilter(Intent.ACTION_SEND, "image/*"));

        Intent chooser = tap(R.id.btnShare);
        // The chooser's EXTRA_INTENT must point at that app directly, and an empty
        // EXTRA_INITIAL_INTENTS means no further targets are offered.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(other, target.getComponent());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        assertSavedInNebi(target.getParcelableExtra(Intent.EXTRA_STREAM));

        // No store app: confirming the rate-us dialog shows the toast; it isn't asked again.
        DialogFragment rateUs = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate_us_dialog");
        ((AlertDialog) rateUs.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_rate_us_play_market_error), ShadowToast.getTextOfLatestToast());
        // A second share must not bring the dialog back, so the answered state has to persist
        // within the activity.
        tap(R.id.btnShare);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rate_us_dialog"));
    }

    @Test
    public void shareWithNoOtherAppShowsTheToast() {
        // Without any registered app able to take the send, nothing is started and the activity
        // shows this toast instead.
        assertNull(tap(R.id.btnShare));
        assertEquals(activity.getString(R.string.share_no_apps_to_perform_task), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPhotoAndAddFilterOpenThePicker() {
        Intent newPhoto = tap(R.id.btnNewPhoto);
        assertEquals(PickPhotoActivity.class.getName(), newPhoto.getComponent().getClassName());
        // The flags must be exactly these two: the picker starts in a fresh task and the share
        // screen's task is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, newPhoto.getFlags());

        // Add filter re-enters the picker as if the saved Nebi file were shared into it; the
        // picker's side of this path is what sharedPhotoOpensTheEditorWithItsPath covers.
        Intent addFilter = tap(R.id.btnAddFilter);
        assertEquals(PickPhotoActivity.class.getName(), addFilter.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, addFilter.getAction());
        assertSavedInNebi(addFilter.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeGoesBack() {
        // The up arrow arrives as a menu item with android.R.id.home, and handling it must finish
        // the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
