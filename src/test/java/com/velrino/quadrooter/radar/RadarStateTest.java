/*
 * Robolectric tests of the radar screen across activity lifecycle changes. One checks that the lit
 * dots, read from the shared RadarController singleton, match after a save, destroy and restore
 * cycle. The other checks that the sweep image rotates only while the activity is started. Each
 * test builds its own MainActivity and advances time with MainActivityTest.idle.
 */
package com.velrino.quadrooter.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.velrino.quadrooter.MainActivity;
import com.velrino.quadrooter.MainActivityTest;
import com.velrino.quadrooter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RadarStateTest {
    private final RadarController radar = RadarController.getInstance();

    @Before
    public void setUp() {
        new MainActivityTest().setUp();
    }

    /**
     * Snapshots each dot's active flag by key. It reads radar.dots at call time, so a later call
     * sees whatever map the recreated activity left on the singleton.
     */
    private Map<Object, Boolean> litDots() {
        Map<Object, Boolean> lit = new HashMap<>();
        for (Object key : radar.dots.keySet()) {
            lit.put(key, ((RadarDot) radar.dots.get(key)).active);
        }
        return lit;
    }

    @Test
    public void litDotsSurviveRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_to_scan_button).performClick();
        // Past 10%, where the first dots light; ticks until 20% are 100 ms apart.
        MainActivityTest.idle(3000);
        Map<Object, Boolean> before = litDots();
        // Keeps the test from passing vacuously, since an all-unlit snapshot would match after
        // recreation even if nothing were restored.
        assertTrue(before.containsValue(true));

        // What Android does when it recreates the activity, as on a rotation.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup(state);
        assertEquals(before, litDots());
    }

    @Test
    public void sweepTurnsOnlyWhileStarted() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View sweep = controller.get().findViewById(R.id.radar_image);
        float angle = sweep.getRotation();
        MainActivityTest.idle(100);
        // A delta of 0 means any change in angle counts as turning.
        assertNotEquals(angle, sweep.getRotation(), 0f);

        controller.pause().stop();
        angle = sweep.getRotation();
        MainActivityTest.idle(1000);
        // After stop, the angle must hold still for a full second.
        assertEquals(angle, sweep.getRotation(), 0f);

        controller.start();
        MainActivityTest.idle(100);
        assertNotEquals(angle, sweep.getRotation(), 0f);
    }
}
