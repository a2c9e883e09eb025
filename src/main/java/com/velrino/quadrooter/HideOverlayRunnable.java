/*
 * When run, removes the progress status container from layout, using GONE rather than INVISIBLE.
 */
package com.velrino.quadrooter;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final MainActivity activity;

    HideOverlayRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressStatusContainer.setVisibility(View.GONE);
    }
}
