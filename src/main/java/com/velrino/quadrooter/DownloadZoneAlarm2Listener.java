/*
 * Opens the zone_alarm_url page, the same resource DownloadZoneAlarmListener uses.
 */
package com.velrino.quadrooter;

class DownloadZoneAlarm2Listener extends OpenLinkListener {
    DownloadZoneAlarm2Listener(MainActivity activity) {
        super(activity, R.string.zone_alarm_url);
    }
}
