/*
 * Grows tabToScanButton and tabToScanText from nothing to full size as the animation runs, setting
 * both axes of each view directly on every frame.
 */
package com.velrino.quadrooter;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ScaleInAnimation extends Animation {
    final MainActivity activity;

    ScaleInAnimation(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The scale equals the interpolated time: 0 hides the views, 0.5 shows them at half size and 1
     * at full size.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Grows the scan button and its text together from 0 to full size.
        activity.tabToScanButton.setScaleX(interpolatedTime);
        activity.tabToScanButton.setScaleY(interpolatedTime);
        activity.tabToScanText.setScaleX(interpolatedTime);
        activity.tabToScanText.setScaleY(interpolatedTime);
    }
}
