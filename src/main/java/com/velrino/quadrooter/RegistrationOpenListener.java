/*
 * Opens the page held by the more_info_url string resource when clicked.
 */
package com.velrino.quadrooter;

class RegistrationOpenListener extends OpenLinkListener {
    RegistrationOpenListener(MainActivity activity) {
        super(activity, R.string.more_info_url);
    }
}
