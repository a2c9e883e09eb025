/*
 * Gives a pressed view feedback: it shrinks to 90% on touch down and returns to full size on
 * release or cancel, each change taking 100 ms.
 */
package com.velrino.quadrooter;

import android.view.MotionEvent;
import android.view.View;

class ScaleTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    ScaleTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false, so the click listener still gets the tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Uses the masked action so pointer index bits can't hide the down and up cases; moves and
        // all other actions change nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
        }
        return false;
    }
}
