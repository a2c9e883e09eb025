/*
 * Opens the page held by the kualaroot_url string resource when clicked.
 */
package com.velrino.quadrooter;

class QualarootLinkListener extends OpenLinkListener {
    QualarootLinkListener(MainActivity activity) {
        super(activity, R.string.kualaroot_url);
    }
}
