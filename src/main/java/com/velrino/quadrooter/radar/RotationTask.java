/*
 * Advances the radar by one step per run: adds 5 to the controller's angle counter, rotates the
 * radar image, fades any active dot whose key matches the current angle, and reposts the
 * controller's rotateTask after 5 ms while its own generation is still current.
 */
package com.velrino.quadrooter.radar;

class RotationTask implements Runnable {
    final RadarController owner;
    final int generation;

    RotationTask(RadarController owner, int generation) {
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public void run() {
        owner.rotationAngle += 5;
        if (owner.rotationAngle >= 1500) {
            owner.rotationAngle = 0;
        }

        int angle;
        // 1500 counter units make 360 degrees, so each step of 5 turns the image by 1.2 degrees; a
        // counter of 750 gives 180. The cast truncates toward zero.
        angle = (int) (((double) owner.rotationAngle / 1500f) * 360f);

        if (owner.radarImage != null) {
            owner.radarImage.setRotation(angle);
        }
        // Dot keys are matched against 360 minus the angle, so the dot keyed 33 fades when the
        // image is at 327 degrees.
        if (owner.dots.get("" + (360 - angle)) != null) {
            if (((RadarDot) owner.dots.get("" + (360 - angle))).active) {
                ((RadarDot) owner.dots.get("" + (360 - angle))).fadeOut();
            }
        }
        if (generation == owner.generation)
            owner.rotateHandler.postDelayed(owner.rotateTask, 5);
    }
}
