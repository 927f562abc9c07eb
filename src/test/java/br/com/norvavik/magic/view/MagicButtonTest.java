/*
 * Robolectric tests of the expandable button. One drives a real screen through tap, expand, tap,
 * collapse; the other builds the view from an sp attribute at a fixed density.
 */
package br.com.norvavik.magic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import br.com.norvavik.magic.R;

import com.alvavel.filmapp.activities.SharingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MagicButtonTest {

    @Test
    public void firstTapExpandsWithTheLabelAndTheNextCollapsesAndCallsTheListener() {
        // SharingActivity's back button finishes the activity from its listener.
        SharingActivity activity = Robolectric.setupActivity(SharingActivity.class);
        View back = activity.findViewById(com.alvavel.filmapp.R.id.goBack);
        View area = back.findViewById(R.id.expandable_button);
        View label = back.findViewById(R.id.btn_text);
        assertEquals(area.getHeight(), area.getWidth());

        area.performClick();
        // Moving the main looper's clock forward by a second lets the width animation finish
        // before widths are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(area.getWidth() > area.getHeight());
        // The first tap must not reach the listener; only the second one finishes the activity.
        assertFalse(activity.isFinishing());

        area.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(area.getHeight(), area.getWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void labelSizeGivenInSpIsScaledOnce() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hide_text_size, "20sp").build();
        // xhdpi gives a density of 2, so 20sp at the default font scale is 40 pixels. Scaling
        // twice would give 80, far outside the 0.5 tolerance.
        MagicButton button = new MagicButton(RuntimeEnvironment.getApplication(), attrs);

        assertEquals(40f, ((TextView) button.findViewById(R.id.btn_text)).getTextSize(), 0.5f);
    }
}
