/*
 * When run, hides tabToScanContainer with GONE, so it stops taking layout space.
 */
package com.velrino.quadrooter;

import android.view.View;

class HideBannerRunnable implements Runnable {
    final MainActivity activity;

    HideBannerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tabToScanContainer.setVisibility(View.GONE);
    }
}
