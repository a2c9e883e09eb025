/*
 * A click listener that hands a string resource's address to whichever app handles a view intent.
 */
package com.velrino.quadrooter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the page whose address a string resource holds.
 */
class OpenLinkListener implements View.OnClickListener {
    final MainActivity activity;
    final int urlResource;

    OpenLinkListener(MainActivity activity, int urlResource) {
        this.activity = activity;
        this.urlResource = urlResource;
    }

    @Override
    public void onClick(View v) {
        // The resource is read at click time, so the string for the current configuration is used.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlResource))));
    }
}
