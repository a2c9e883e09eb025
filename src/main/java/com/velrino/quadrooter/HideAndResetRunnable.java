package com.velrino.quadrooter;

import android.view.View;

class HideAndResetRunnable implements Runnable {
    final MainActivity activity;

    HideAndResetRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backgroundAnimation.setVisibility(View.GONE);
        // The intro ends with the button and its text at full size, whatever frame the scale-in
        // stopped at.
        activity.tabToScanButton.setScaleX(1);
        activity.tabToScanButton.setScaleY(1);
        activity.tabToScanText.setScaleX(1);
        activity.tabToScanText.setScaleY(1);
        activity.showAnalyticsConsent();
    }
}
