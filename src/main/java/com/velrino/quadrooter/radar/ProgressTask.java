/*
 * Drives the scan progress: each run raises the controller's shared progress counter by one, shows
 * half of it as a percentage, and reposts the controller's sweepTask after a delay until the
 * counter reaches 200. The delay depends on the progress band, so the shown percentage speeds up
 * and slows down in stages.
 */
package com.velrino.quadrooter.radar;

import java.util.Random;

class ProgressTask implements Runnable {
    final RadarController owner;

    ProgressTask(RadarController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progress++;
        // At 200 the shown value is exactly 100 and nothing is reposted, which ends the chain.
        if (owner.progress >= 200) {
            owner.setProgress(100, false);
        } else {
            owner.setProgress(owner.progress / 2, false);
            int finalDelay = 200;
            int progressSeed = owner.progress / 2;
            // The bands use strict comparisons, so seeds 44, 50, 70, 80 to 94, 99 and anything up
            // to 20 keep the 200 default; seed 60, for example, draws 50 to 69.
            if (progressSeed > 20 && progressSeed < 44) {
                finalDelay = new Random().nextInt(50);
            } else if (progressSeed > 44 && progressSeed < 50) {
                finalDelay = new Random().nextInt(100) + 50;
            } else if (progressSeed > 50 && progressSeed < 70) {
                finalDelay = new Random().nextInt(20) + 50;
            } else if (progressSeed > 70 && progressSeed < 80) {
                finalDelay = new Random().nextInt(50) + 50;
            } else if (progressSeed > 94 && progressSeed < 99) {
                finalDelay = new Random().nextInt(200) + 400;
            }
            // Every delay is halved here, so the default 200 becomes a 100 ms step and seed 96
            // waits 200 to 299 ms.
            owner.sweepHandler.postDelayed(owner.sweepTask, finalDelay / 2);
        }
    }
}
