/*
 * Calls showScanResults on every click, without checking RadarController's running flag as
 * ScanButtonListener does.
 */
package com.velrino.quadrooter;

import android.view.View;

class ScanAndAnimateListener implements View.OnClickListener {
    final MainActivity activity;

    ScanAndAnimateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showScanResults();
    }
}
