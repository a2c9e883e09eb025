package com.velrino.quadrooter.radar;

import android.widget.ImageView;

/**
 * Pairs a dot's ImageView with its angle key and an active flag; fadeOut shows the dot at full
 * opacity and then fades it out over 1400 ms.
 */
public class RadarDot {
    public ImageView view;
    public String key;
    public boolean active;

    public RadarDot(ImageView view, String key, boolean visible) {
        this.view = view;
        this.key = key;
        // The visible argument sets only the active flag; the view's alpha is left unchanged.
        this.active = visible;
    }

    public void fadeOut() {
        if (this.view != null) {
            this.view.clearAnimation();
            this.view.setAlpha(1f);
            this.view.animate().alpha(0f).setDuration(1400).setStartDelay(0);
        }
    }
}
