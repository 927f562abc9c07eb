/*
 * Checks the filter pages end to end on a 1200 by 900 grey photo. It covers preview colours
 * against the source, the strength seek bar, saving the shown effect to external storage and the
 * media store, the analytics event, and cancel. Each test idles the main looper after every action
 * so queued work and task results are delivered.
 */
package com.alvavel.filmapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import com.alvavel.filmapp.Photos;
import com.alvavel.filmapp.R;
import com.alvavel.filmapp.activities.FiltersActivity;
import com.alvavel.filmapp.activities.FiltersActivityTest;
import com.alvavel.filmapp.activities.PickImageActivity;
import com.alvavel.filmapp.activities.SharingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    private FiltersActivity activity;

    @Before
    public void openPhoto() throws Exception {
        // AsyncTask background work then runs at once on the calling thread, while its result
        // still goes through the main looper, so each idle() delivers a finished task.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The app targets SDK 23, whose MediaStore takes "_data"; Robolectric's fake media provider
        // refuses it as newer ones do, so inserts are only recorded.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        activity = FiltersActivityTest.open(Photos.jpeg(1200, 900, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int previewGreen(int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // For a page that already exists, instantiateItem returns that fragment rather than a new
        // one, so the preview read is the one on screen.
        FilterFragment fragment = (FilterFragment) pager.getAdapter().instantiateItem(pager, tab);
        Bitmap preview = ((BitmapDrawable) fragment.outputImageView.getDrawable()).getBitmap();
        // On a uniform grey photo, one fixed pixel stands for the whole image.
        return Color.green(preview.getPixel(100, 100));
    }

    @Test
    public void previewBlendsThePhotoWithItsFilmAndReleaseReRenders() {
        // Both films are darker than the photo in green: OVERLAY (A) darkens it, LIGHTEN (L) cannot.
        int photo = Color.green(activity.getBitmap().getPixel(100, 100));
        int halfStrength = previewGreen(0);
        assertTrue(halfStrength < photo);

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        seekBar.setProgress(255);
        // Setting the progress alone is not enough: the re-render follows the stop-tracking
        // callback, so the test calls it by hand.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertTrue(previewGreen(0) < halfStrength);

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(10);
        idle();
        assertTrue(previewGreen(10) >= photo);
    }

    @Test
    public void okSavesTheShownEffectAndOpensSharingWithItsName() {
        // Cleared first so the first FirebaseAnalytics log read below comes from this save.
        ShadowLog.clear();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        activity.findViewById(R.id.button_ok).performClick();
        // Sharing waits until the JPEG is written.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        idle();

        Intent sharing = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        String name = sharing.getStringExtra("imageName");
        assertTrue(name, name.matches("nebi_.+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "Nebi/" + name).getPath());
        // The saved JPEG keeps the photo's 1200-pixel width.
        assertEquals(1200, saved.getWidth());
        // With the media provider unregistered, inserts are only recorded, so exactly one entry
        // means one saved image.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        // The event name and content type are matched as text within the logged line; page 3's
        // type is expected to be D.
        assertTrue(event, event.startsWith("select_content") && event.contains("content_type=D"));
    }

    @Test
    public void cancelReturnsToThePicker() {
        // Cancel needs no idling: the picker is started and the screen finishes during the click.
        activity.findViewById(R.id.button_cancel).performClick();

        assertEquals(PickImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
