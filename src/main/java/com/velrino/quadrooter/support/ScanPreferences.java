/*
 * Reads and writes the app's default SharedPreferences through static methods: the last scan
 * result with its time and progress, the analytics consent flag with a guid, and an rdata string.
 * Each call looks the preferences up through ScannerApplication.instance, so that field must be
 * set before any method here runs. Writes made with apply return before the disk write finishes,
 * while the rdata writes use commit and finish first.
 */
package com.velrino.quadrooter.support;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrino.quadrooter.ScannerApplication;

public final class ScanPreferences {
    private static final String LAST_SCAN_KEY = "last_scan";

    public static final String LAST_SCAN_PROGRESS_KEY = "last_scan_progress";
    private static final String LAST_SCAN_RESULT_KEY = "last_scan_result";

    private static final String ANALYTICS_CONSENT_GIVEN_KEY = "analytics_consent_given";

    public static final String GUID_KEY = "guid";
    public static final String RDATA_KEY = "rdata";

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ScannerApplication.instance);
    }

    /**
     * Stores the scan time in milliseconds since the epoch and sets the stored progress to 100,
     * marking the scan as finished.
     */
    public static void saveScanResult(String lastScanResult) {
        final long currentTime = System.currentTimeMillis();
        getPreferences().edit()
                .putLong(LAST_SCAN_KEY, currentTime)
                .putString(LAST_SCAN_RESULT_KEY, lastScanResult)
                .putInt(LAST_SCAN_PROGRESS_KEY, 100)
                .apply();
    }

    public static void saveConsent(boolean firstGranted, String guid) {
        getPreferences().edit()
                .putBoolean(ANALYTICS_CONSENT_GIVEN_KEY, firstGranted)
                .putString(GUID_KEY, guid)
                .apply();
    }

    public static boolean isConsentGiven() {
        return getPreferences().getBoolean(ANALYTICS_CONSENT_GIVEN_KEY, false);
    }

    public static void saveRdata(String rdata) {
        getPreferences().edit()
                .putString(RDATA_KEY, rdata)
                .commit();
    }

    /**
     * Separates "no answer yet" from a stored false, which isConsentGiven cannot do because it
     * defaults to false.
     */
    public static boolean hasConsentRecord() {
        return getPreferences().contains(ANALYTICS_CONSENT_GIVEN_KEY);
    }

    public static String getGuid() {
        return getPreferences().getString(GUID_KEY, "");
    }

    public static String getLastScanResult() {
        return getPreferences().getString(LAST_SCAN_RESULT_KEY, "");
    }

    /**
     * Returns null rather than an empty string when nothing was saved or after clearRdata.
     */
    public static String getRdata() {
        return getPreferences().getString(RDATA_KEY, null);
    }

    public static void clearRdata() {
        getPreferences().edit().remove(RDATA_KEY).commit();
    }
}
