/*
 * Animates backgroundAnimation's layout height from one value to another, then calls
 * revealTabToScan once the animation reaches its end.
 */
package com.velrino.quadrooter;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class HeightAnimation extends Animation {
    final MainActivity activity;
    final int initialHeight;
    final int finalHeight;

    HeightAnimation(MainActivity activity, int initialHeight, int finalHeight) {
        this.activity = activity;
        this.initialHeight = initialHeight;
        this.finalHeight = finalHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Interpolates linearly and truncates: from 1000 to 0 at time 0.25 gives 1000 - 250 = 750
        // pixels.
        activity.backgroundAnimation.getLayoutParams().height =
                (int) (initialHeight + (finalHeight - initialHeight) * interpolatedTime);
        activity.backgroundAnimation.requestLayout();
        // The end can be applied more than once; revealTabToScan runs its reveal only the first
        // time.
        if (interpolatedTime >= 1f) {
            activity.revealTabToScan();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // True because the view's layout size changes on every frame.
        return true;
    }
}
