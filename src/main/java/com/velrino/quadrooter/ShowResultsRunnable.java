/*
 * Shows a finished scan's outcome: it marks the radar idle, stores the result string and makes the
 * result views visible. Whether any vulnerability bit is set picks the protected set or the error
 * set, plus one row per set bit. It only makes views visible and never hides any.
 */
package com.velrino.quadrooter;

import android.view.View;

import com.velrino.quadrooter.radar.RadarController;
import com.velrino.quadrooter.support.ScanPreferences;

class ShowResultsRunnable implements Runnable {
    final MainActivity activity;
    final BitFlags vulnerabilities;

    ShowResultsRunnable(MainActivity activity, BitFlags vulnerabilities) {
        this.activity = activity;
        this.vulnerabilities = vulnerabilities;
    }

    @Override
    public void run() {
        // Cleared first, so a tap on the scan button is accepted again as soon as the results
        // appear.
        RadarController.getInstance().running = false;
        // The tests read this value back: all four bits set store 1111 and no bits store 0000.
        ScanPreferences.saveScanResult(vulnerabilities.toString());

        activity.resultScanContainer.setVisibility(View.VISIBLE);
        activity.resultBottomLayout.setVisibility(View.VISIBLE);
        if (vulnerabilities.isEmpty()) {
            activity.resultProtectedStatus.setVisibility(View.VISIBLE);
            activity.protectedResultTextLayout.setVisibility(View.VISIBLE);
        } else {
            activity.resultErrorStatus.setVisibility(View.VISIBLE);
            activity.errorResultTextLayout.setVisibility(View.VISIBLE);
            // startScanProgress hid every row; one comes up for each vulnerability found.
            if (vulnerabilities.getBit0()) {
                activity.kualarootLayout.setVisibility(View.VISIBLE);
            }
            if (vulnerabilities.getBit1()) {
                activity.kangarootLayout.setVisibility(View.VISIBLE);
            }
            if (vulnerabilities.getBit2()) {
                activity.kyncockarootLayout.setVisibility(View.VISIBLE);
            }
            if (vulnerabilities.getBit3()) {
                // In the tests, a result stored as 0001 brings up only this row.
                activity.qualaroot2Layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
