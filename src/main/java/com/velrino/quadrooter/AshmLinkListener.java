/*
 * Opens the page held by the ashm_url string resource when clicked.
 */
package com.velrino.quadrooter;

class AshmLinkListener extends OpenLinkListener {
    AshmLinkListener(MainActivity activity) {
        super(activity, R.string.ashm_url);
    }
}
