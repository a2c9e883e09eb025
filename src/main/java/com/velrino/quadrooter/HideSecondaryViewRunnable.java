package com.velrino.quadrooter;

import android.view.View;

class HideSecondaryViewRunnable implements Runnable {
    final MainActivity activity;

    HideSecondaryViewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bottomLayout.setVisibility(View.GONE);
    }
}
