/*
 * Opens the page held by the zone_alarm_url string resource when clicked.
 */
package com.velrino.quadrooter;

class DownloadZoneAlarmListener extends OpenLinkListener {
    DownloadZoneAlarmListener(MainActivity activity) {
        super(activity, R.string.zone_alarm_url);
    }
}
