package com.velrino.quadrooter;

/**
 * Hides bottomLayout at the end of a scan, as HideViewRunnable does at its start.
 */
class HideSecondaryViewRunnable extends HideViewRunnable {
    HideSecondaryViewRunnable(MainActivity activity) {
        super(activity);
    }
}
