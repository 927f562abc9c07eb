/*
 * Switches a view between a square and its natural width by animating its layout width over 300
 * ms. It measures the natural width only when the view is square.
 */
package br.com.norvavik.magic;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animates a view's width: a square view widens to fit its content, any other narrows back to a
 * square.
 */
public class ExpandAnimation {

    private static final long DURATION = 300;

    public void animate(final View view) {
        int height = view.getHeight();
        int target = height;
        if (view.getWidth() == height) {
            // An UNSPECIFIED width lets the content choose its width while the height stays fixed.
            // For example, a 48-high view with a label may measure 160, so it animates from 48 to
            // 160. Any non-square width animates back to the height.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            target = view.getMeasuredWidth();
        }

        ValueAnimator animator = ValueAnimator.ofInt(view.getWidth(), target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.start();
    }
}
