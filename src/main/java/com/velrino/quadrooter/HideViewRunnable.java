/*
 * When run, sets bottomLayout to GONE; HideSecondaryViewRunnable reuses this same step unchanged.
 */
package com.velrino.quadrooter;

import android.view.View;

class HideViewRunnable implements Runnable {
    final MainActivity activity;

    HideViewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bottomLayout.setVisibility(View.GONE);
    }
}
