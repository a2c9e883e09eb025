/*
 * Gives OpenLinkListener the activity and the syncockaroot_url string resource id.
 */
package com.velrino.quadrooter;

class SyncockarootLinkListener extends OpenLinkListener {
    SyncockarootLinkListener(MainActivity activity) {
        super(activity, R.string.syncockaroot_url);
    }
}
