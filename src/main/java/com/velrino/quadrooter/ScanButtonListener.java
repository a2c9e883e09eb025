/*
 * Starts a scan on click only while no scan is running, reading the shared flag that
 * ShowResultsRunnable clears when results come up.
 */
package com.velrino.quadrooter;

import android.view.View;

import com.velrino.quadrooter.radar.RadarController;

class ScanButtonListener implements View.OnClickListener {
    final MainActivity activity;

    ScanButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap while a scan runs starts nothing.
        if (!RadarController.getInstance().running) {
            activity.showScanResults();
        }
    }
}
