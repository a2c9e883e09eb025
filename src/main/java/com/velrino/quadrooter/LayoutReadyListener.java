package com.velrino.quadrooter;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    LayoutReadyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // A layout pass can come before the views have their heights; the intro waits for one that
        // has them, and runs once.
        if (activity.backgroundAnimation.getHeight() > 0) {
            activity.backgroundAnimation.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            activity.animateBackgroundOut();
        }
    }
}
