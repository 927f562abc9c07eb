/*
 * Robolectric test that SquareFrameLayout sizes its height from its width: given an exact width of
 * 300 and an exact height of 1000, it must measure 300 tall.
 */
package com.alvavel.filmapp.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareFrameLayoutTest {

    @Test
    public void isAsTallAsItIsWide() {
        SquareFrameLayout layout = new SquareFrameLayout(RuntimeEnvironment.getApplication());
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        assertEquals(300, layout.getMeasuredHeight());
    }
}
