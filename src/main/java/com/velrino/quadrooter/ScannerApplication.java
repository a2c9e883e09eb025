package com.velrino.quadrooter;

import android.app.Application;

import com.velrino.quadrooter.support.ScanPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScannerApplication extends Application {

    /**
     * Set in onCreate, before any activity starts; ScanPreferences reads its preferences through it.
     */
    public static ScannerApplication instance;

    /**
     * One thread, so events leave in the order they were tracked.
     */
    final ExecutorService analyticsExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void trackAppLaunched() {
        track("app_launched", null);
    }

    public void trackShareClicked() {
        track("share_clicked", null);
    }

    public void trackScanResult(BitFlags result) {
        track("scan_result", result.toString());
    }

    /**
     * Nothing is sent unless consent was given; the stored id goes with each event.
     */
    private void track(String event, String bits) {
        if (ScanPreferences.isConsentGiven()) {
            analyticsExecutor.execute(new AnalyticsEventTask(getString(R.string.analytics_endpoint),
                    event, bits, ScanPreferences.getGuid()));
        }
    }
}
