/*
 * Runs the radar scan screen as one shared instance: bindViews fills twelve dots keyed by angle
 * strings plus the status views, startRotation spins the radar image through a RotationTask chain,
 * and startSweep runs a ProgressTask chain that feeds setProgress. setProgress picks the status
 * text for each percentage band and marks dots active, and RotationTask fades active dots as the
 * sweep passes them. bindViews must run before the other methods, since they read dots entries
 * without null checks, and a generation counter lets stop or a later startRotation end an older
 * rotation chain.
 */
package com.velrino.quadrooter.radar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrino.quadrooter.MainActivity;
import com.velrino.quadrooter.R;
import com.velrino.quadrooter.VulnerabilityChecker;
import com.velrino.quadrooter.BitFlags;

import java.util.HashMap;
import java.util.Random;

public class RadarController {
    private static final String TAG = RadarController.class.getSimpleName();
    /**
     * Rotation chain: RotationTask reposts rotateTask on rotateHandler while its generation
     * matches; stop clears both.
     */
    Handler rotateHandler;
    Runnable rotateTask;
    /**
     * Sweep chain: ProgressTask reposts sweepTask on sweepHandler until progress reaches 200.
     */
    Handler sweepHandler;
    Runnable sweepTask;
    /**
     * Raised by startRotation and stop; a RotationTask keeps reposting only while the value it
     * captured still equals this one.
     */
    int generation = 0;
    public boolean running;
    /**
     * rotationAngle is a counter that RotationTask wraps to 0 at 1500, one full turn; progress
     * counts sweep ticks from 1 to 200 and is shown halved as a percentage.
     */
    int rotationAngle, progress;

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static RadarController instance = null;

    ImageView radarImage;
    /**
     * Raw map from angle string to RadarDot, filled with twelve entries by bindViews; before that
     * every lookup returns null.
     */
    HashMap dots = new HashMap();
    private TextView statusText;
    private TextView percentText;
    private Activity activity;

    private RadarController() {
    }

    public static RadarController getInstance() {
        if (instance == null) {
            instance = new RadarController();
        }
        return instance;
    }

    /**
     * Bundle keys for each dot's active flag, used by saveState and restoreState with the same dot
     * order.
     */
    private static final String DOT_LIST_1_KEY = "DOT_LIST_1_KEY",
            DOT_LIST_2_KEY = "DOT_LIST_2_KEY",
            DOT_LIST_3_KEY = "DOT_LIST_3_KEY",
            DOT_LIST_4_KEY = "DOT_LIST_4_KEY",
            DOT_LIST_5_KEY = "DOT_LIST_5_KEY",
            DOT_LIST_6_KEY = "DOT_LIST_6_KEY",
            DOT_LIST_7_KEY = "DOT_LIST_7_KEY",
            DOT_LIST_8_KEY = "DOT_LIST_8_KEY",
            DOT_LIST_9_KEY = "DOT_LIST_9_KEY",
            DOT_LIST_10_KEY = "DOT_LIST_10_KEY",
            DOT_LIST_11_KEY = "DOT_LIST_11_KEY",
            DOT_LIST_12_KEY = "DOT_LIST_12_KEY";

    /**
     * Receives progress/2 from ProgressTask, so values run from 1 to 100. It does nothing until
     * bindViews has supplied the views and activity.
     */
    public void setProgress(int progress, boolean isReportedActive) {
        if (statusText == null || percentText == null || activity == null) {
            return;
        }
        percentText.setText(progress + "%");
        // The bands are tested in ascending order, so each branch covers from the previous limit
        // up to its own; 15, for example, falls in the under-20 band.
        if (progress < 6) {
            statusText.setText(R.string.prepare_scanner);
        } else if (progress < 10) {
            statusText.setText(R.string.launching_scanner);
        } else if (progress < 20) {
            statusText.setText(R.string.scanning_device);
            // Indices follow the map's iteration order, which for a HashMap is not the order
            // bindViews inserted; nextInt(2) gives 0 or 1. Each call in the band picks again, so
            // one or both dots end up active.
            int index = new Random().nextInt(2);
            RadarDot rd = (RadarDot) dots.get(dots.keySet().toArray()[index]);
            rd.active = true;
        } else if (progress < 23) {
            statusText.setText(R.string.scanning_device);
            int index = new Random().nextInt(2) + 2;
            RadarDot rd = (RadarDot) dots.get(dots.keySet().toArray()[index]);
            rd.active = true;
        } else if (progress < 40) {
            statusText.setText(R.string.scanning_device);
            int index = new Random().nextInt(2) + 4;
            RadarDot rd = (RadarDot) dots.get(dots.keySet().toArray()[index]);
            rd.active = true;
        } else if (progress < 60) {
            statusText.setText(R.string.detecting_vulnerabilities);
        } else if (progress < 65) {
            statusText.setText(R.string.detecting_vulnerabilities);
        } else if (progress < 73) {
            // A null or empty result from VulnerabilityChecker counts as nothing found.
            BitFlags vulArrayBinary = VulnerabilityChecker.getVulnerabilityResult();
            if (vulArrayBinary == null || vulArrayBinary.isEmpty()) {
                statusText.setText(R.string.vulnerabilities_not_found);
            } else {
                statusText.setText(R.string.vulnerabilities_found);
            }

        } else if (progress < 75) {
            BitFlags vulArrayBinary = VulnerabilityChecker.getVulnerabilityResult();
            if (vulArrayBinary == null || vulArrayBinary.isEmpty()) {
                statusText.setText(R.string.vulnerabilities_not_found);
            } else {
                statusText.setText(R.string.vulnerabilities_found);
            }
        } else if (progress < 80) {
            BitFlags vulArrayBinary = VulnerabilityChecker.getVulnerabilityResult();
            if (vulArrayBinary == null || vulArrayBinary.isEmpty()) {
                statusText.setText(R.string.vulnerabilities_not_found);
            } else {
                // nextInt(7)+5 gives 5 to 11, the last seven entries in iteration order, so dots
                // become active here only when some vulnerability flag is set.
                int index = new Random().nextInt(7) + 5;
                RadarDot rd = (RadarDot) dots.get(dots.keySet().toArray()[index]);
                rd.active = true;
                statusText.setText(R.string.vulnerabilities_found);
            }
        } else if (progress < 92) {
            statusText.setText(R.string.prepare_result);
        } else if (progress < 96) {
            statusText.setText(R.string.cleaning_up);
        } else if (progress < 100) {
            statusText.setText(R.string.done);
        } else {
            // Every call at 100 or above calls startScanProgress() again. activity must be a
            // MainActivity, or the cast throws.
            statusText.setText(R.string.done);
            ((MainActivity) activity).startScanProgress();
        }

    }

    /**
     * Creates a fresh RadarDot for each key, so calling it again drops any active flags;
     * restoreState has to follow it to bring them back. The keys are angles that RotationTask
     * matches against 360 minus the sweep angle.
     */
    public void bindViews(Activity activity) {
        dots.put("33", new RadarDot((ImageView) activity.findViewById(R.id.dot1), "33", false));
        dots.put("62", new RadarDot((ImageView) activity.findViewById(R.id.dot6), "62", false));
        dots.put("119", new RadarDot((ImageView) activity.findViewById(R.id.dot7), "119", false));
        dots.put("149", new RadarDot((ImageView) activity.findViewById(R.id.dot2), "149", false));
        dots.put("152", new RadarDot((ImageView) activity.findViewById(R.id.dot11), "152", false));
        dots.put("195", new RadarDot((ImageView) activity.findViewById(R.id.dot5), "195", false));
        dots.put("213", new RadarDot((ImageView) activity.findViewById(R.id.dot4), "213", false));
        dots.put("235", new RadarDot((ImageView) activity.findViewById(R.id.dot9), "235", false));
        dots.put("260", new RadarDot((ImageView) activity.findViewById(R.id.dot10), "260", false));
        dots.put("281", new RadarDot((ImageView) activity.findViewById(R.id.dot8), "281", false));
        dots.put("306", new RadarDot((ImageView) activity.findViewById(R.id.dot12), "306", false));
        dots.put("339", new RadarDot((ImageView) activity.findViewById(R.id.dot3), "339", false));

        this.radarImage = (ImageView) activity.findViewById(R.id.radar_image);
        this.statusText = (TextView) activity.findViewById(R.id.radar_status);
        this.percentText = (TextView) activity.findViewById(R.id.radar_status_percentage);
        this.activity = activity;
    }

    /**
     * Writes only the twelve active flags; progress and rotation angle are not saved.
     */
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(DOT_LIST_1_KEY, ((RadarDot) dots.get("33")).active);
        savedInstanceState.putBoolean(DOT_LIST_2_KEY, ((RadarDot) dots.get("62")).active);
        savedInstanceState.putBoolean(DOT_LIST_3_KEY, ((RadarDot) dots.get("119")).active);
        savedInstanceState.putBoolean(DOT_LIST_4_KEY, ((RadarDot) dots.get("149")).active);
        savedInstanceState.putBoolean(DOT_LIST_5_KEY, ((RadarDot) dots.get("152")).active);
        savedInstanceState.putBoolean(DOT_LIST_6_KEY, ((RadarDot) dots.get("195")).active);
        savedInstanceState.putBoolean(DOT_LIST_7_KEY, ((RadarDot) dots.get("213")).active);
        savedInstanceState.putBoolean(DOT_LIST_8_KEY, ((RadarDot) dots.get("235")).active);
        savedInstanceState.putBoolean(DOT_LIST_9_KEY, ((RadarDot) dots.get("260")).active);
        savedInstanceState.putBoolean(DOT_LIST_10_KEY, ((RadarDot) dots.get("281")).active);
        savedInstanceState.putBoolean(DOT_LIST_11_KEY, ((RadarDot) dots.get("306")).active);
        savedInstanceState.putBoolean(DOT_LIST_12_KEY, ((RadarDot) dots.get("339")).active);
    }

    /**
     * Hides every dot and starts a new rotation chain. The new generation value makes any earlier
     * chain stop reposting on its next run, even though its handler is not cleared here.
     */
    public void startRotation() {
        final int localGeneration = ++generation;
        ((RadarDot) dots.get("33")).view.setAlpha(0f);
        ((RadarDot) dots.get("62")).view.setAlpha(0f);
        ((RadarDot) dots.get("119")).view.setAlpha(0f);
        ((RadarDot) dots.get("149")).view.setAlpha(0f);
        ((RadarDot) dots.get("152")).view.setAlpha(0f);
        ((RadarDot) dots.get("195")).view.setAlpha(0f);
        ((RadarDot) dots.get("213")).view.setAlpha(0f);
        ((RadarDot) dots.get("235")).view.setAlpha(0f);
        ((RadarDot) dots.get("260")).view.setAlpha(0f);
        ((RadarDot) dots.get("281")).view.setAlpha(0f);
        ((RadarDot) dots.get("306")).view.setAlpha(0f);
        ((RadarDot) dots.get("339")).view.setAlpha(0f);
        rotateHandler = new Handler();
        rotateTask = new RotationTask(this, localGeneration);
        rotationAngle++;
        rotateHandler.postDelayed(rotateTask, 5);
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so a bundle without these entries leaves
     * every dot inactive. It must run after bindViews, which creates the dots.
     */
    public void restoreState(Bundle savedInstanceState) {
        ((RadarDot) dots.get("33")).active = savedInstanceState.getBoolean(DOT_LIST_1_KEY);
        ((RadarDot) dots.get("62")).active = savedInstanceState.getBoolean(DOT_LIST_2_KEY);
        ((RadarDot) dots.get("119")).active = savedInstanceState.getBoolean(DOT_LIST_3_KEY);
        ((RadarDot) dots.get("149")).active = savedInstanceState.getBoolean(DOT_LIST_4_KEY);
        ((RadarDot) dots.get("152")).active = savedInstanceState.getBoolean(DOT_LIST_5_KEY);
        ((RadarDot) dots.get("195")).active = savedInstanceState.getBoolean(DOT_LIST_6_KEY);
        ((RadarDot) dots.get("213")).active = savedInstanceState.getBoolean(DOT_LIST_7_KEY);
        ((RadarDot) dots.get("235")).active = savedInstanceState.getBoolean(DOT_LIST_8_KEY);
        ((RadarDot) dots.get("260")).active = savedInstanceState.getBoolean(DOT_LIST_9_KEY);
        ((RadarDot) dots.get("281")).active = savedInstanceState.getBoolean(DOT_LIST_10_KEY);
        ((RadarDot) dots.get("306")).active = savedInstanceState.getBoolean(DOT_LIST_11_KEY);
        ((RadarDot) dots.get("339")).active = savedInstanceState.getBoolean(DOT_LIST_12_KEY);

    }

    /**
     * Clears every dot and ends an earlier sweep's chain, so a new scan starts with none lit and
     * only one chain counts.
     */
    public void startSweep() {
        ((RadarDot) dots.get("33")).view.setAlpha(0f);
        ((RadarDot) dots.get("33")).active = false;
        ((RadarDot) dots.get("62")).view.setAlpha(0f);
        ((RadarDot) dots.get("62")).active = false;
        ((RadarDot) dots.get("119")).view.setAlpha(0f);
        ((RadarDot) dots.get("119")).active = false;
        ((RadarDot) dots.get("149")).view.setAlpha(0f);
        ((RadarDot) dots.get("149")).active = false;
        ((RadarDot) dots.get("152")).view.setAlpha(0f);
        ((RadarDot) dots.get("152")).active = false;
        ((RadarDot) dots.get("195")).view.setAlpha(0f);
        ((RadarDot) dots.get("195")).active = false;
        ((RadarDot) dots.get("213")).view.setAlpha(0f);
        ((RadarDot) dots.get("213")).active = false;
        ((RadarDot) dots.get("235")).view.setAlpha(0f);
        ((RadarDot) dots.get("235")).active = false;
        ((RadarDot) dots.get("260")).view.setAlpha(0f);
        ((RadarDot) dots.get("260")).active = false;
        ((RadarDot) dots.get("281")).view.setAlpha(0f);
        ((RadarDot) dots.get("281")).active = false;
        ((RadarDot) dots.get("306")).view.setAlpha(0f);
        ((RadarDot) dots.get("306")).active = false;
        ((RadarDot) dots.get("339")).view.setAlpha(0f);
        ((RadarDot) dots.get("339")).active = false;
        // Drops whatever the old handler still has queued, including a pending ProgressTask, so
        // only the new chain advances progress.
        if (sweepHandler != null) {
            sweepHandler.removeCallbacksAndMessages(null);
        }
        sweepHandler = new Handler();
        sweepTask = new ProgressTask(this);
        // progress starts at 1, so the first tick raises it to 2, shown as 1%.
        progress = 1;
        // The first tick runs after 100 ms; later delays are set by ProgressTask.
        sweepHandler.postDelayed(sweepTask, 100);
    }

    public void stop() {
        // Bumping generation stops a RotationTask that is already running from reposting, and
        // removing callbacks drops the one still queued; the sweep chain is left running.
        generation++;
        if (rotateHandler != null) {
            rotateHandler.removeCallbacksAndMessages(null);
            rotateHandler = null;
            rotateTask = null;
        }
    }
}
