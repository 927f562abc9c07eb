/*
 * Robolectric tests of the about screen: each icon and its caption must start a view intent for
 * the address in the matching string resource, and navigating up must finish the activity.
 */
package com.alvavel.filmapp.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alvavel.filmapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void eachIconAndTextOpensItsPage() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // Each row pairs a clicked view id with the string id of the address it must open; an icon
        // and its text share an address but are clicked and checked separately.
        int[][] viewsAndPages = {
                {R.id.privacyTextIcon, R.string.about_privacy_url}, {R.id.privacyTextView, R.string.about_privacy_url},
                {R.id.termsOfUseIcon, R.string.about_terms_url}, {R.id.termsOfUseTextView, R.string.about_terms_url},
                {R.id.instagramIcon, R.string.about_instagram_url}, {R.id.followInstagramTextView, R.string.about_instagram_url}};
        for (int[] viewAndPage : viewsAndPages) {
            activity.findViewById(viewAndPage[0]).performClick();
            // getNextStartedActivity takes the started intent off the shadow's queue, so each loop
            // pass reads only the intent its own click started.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(Uri.parse(activity.getString(viewAndPage[1])), page.getData());
        }
    }

    @Test
    public void upGoesBack() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }
}
