/*
 * Gives OpenLinkListener the activity and the kangaroot_url string resource id.
 */
package com.velrino.quadrooter;

class KangarootLinkListener extends OpenLinkListener {
    KangarootLinkListener(MainActivity activity) {
        super(activity, R.string.kangaroot_url);
    }
}
