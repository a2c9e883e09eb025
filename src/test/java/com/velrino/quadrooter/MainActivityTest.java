/*
 * Drives the main activity under Robolectric as a user would: each test launches the manifest's
 * launcher activity and plays the intro out. It then taps, touches and waits on a paused frame
 * clock, and checks what is shown, what ScanPreferences stores and which intents start.
 * AnalyticsTest and AppStart share the static helpers, and both call setUp before launch so that
 * frames and the radar flag start from a known state.
 */
package com.velrino.quadrooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrino.quadrooter.radar.RadarController;
import com.velrino.quadrooter.support.ScanPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One frame step in milliseconds, matching the choreographer delay set below and the step that
     * idle advances by.
     */
    static final long FRAME = 16;

    @Before
    public void setUp() {
        // RadarController is a singleton that outlives each test's activity.
        RadarController.getInstance().running = false;
        // Frames come as the clock reaches them, as on a phone. Unpaused, each frame moves the clock
        // on by itself, and the radar's endless animations never let the looper go idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
    }

    /** Starts the manifest's launcher activity, as the phone does, and lets the intro run out. */
    static Activity launch() throws Exception {
        // Finding the activity through the package manager checks the manifest's launcher entry,
        // not just the class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // The intro test shows that two seconds are enough for the intro to finish and the consent
        // dialog to come up.
        idle(2000);
        return activity;
    }

    /** Runs the clock on a frame at a time: a pending frame holds back all else until it is drawn. */
    public static void idle(long millis) {
        // Steps in whole frames, rounding up: 2000 ms takes 125 steps, while 100 ms takes 7 steps,
        // which is 112 ms.
        for (long passed = 0; passed < millis; passed += FRAME) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
        }
        // Then runs whatever is already due, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the consent dialog with the box checked or cleared. */
    static void proceed(boolean consent) {
        // The latest dialog is taken to be the consent dialog; the cast to a support AlertDialog
        // fails otherwise.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findCheckBox(dialog.getWindow().getDecorView()).setChecked(consent);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static CheckBox findCheckBox(View view) {
        return (CheckBox) find(view, v -> v instanceof CheckBox);
    }

    /** The first visible view in the tree that matches, or null. */
    static View find(View view, Predicate<View> match) {
        // Only the view's own visibility is checked, so children of a hidden group are still
        // searched and can match.
        if (view.getVisibility() == View.VISIBLE && match.test(view)) {
            return view;
        }
        // Depth-first, with children in index order, so the first match in that order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A scan takes 15 s at the most. */
    static void scan(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Sixteen seconds gives a second's margin over the longest scan.
        idle(16000);
    }

    static boolean shown(Activity activity, int id) {
        // Checks only the view's own flag, not whether a parent is hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void introEndsWithTheScanButtonAndTheConsentQuestion() throws Exception {
        Activity activity = launch();

        // After the intro the background view is gone, and the button, its text, the toolbar and
        // the content sit at full scale and opacity.
        assertFalse(shown(activity, R.id.background_animation));
        assertEquals(1f, activity.findViewById(R.id.tab_to_scan_button).getScaleX(), 0f);
        assertEquals(1f, activity.findViewById(R.id.tab_to_scan_text).getScaleY(), 0f);
        assertEquals(1f, activity.findViewById(R.id.toolbar).getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.main_content).getAlpha(), 0f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog can't be dismissed without an answer, and its box starts checked.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(findCheckBox(dialog.getWindow().getDecorView()).isChecked());
    }

    @Test
    public void refusedConsentIsStoredAndNotAskedAgain() throws Exception {
        launch();
        proceed(false);

        // A refusal is still stored as a record, an id is made anyway, and no dialog comes back on
        // the next launch.
        assertTrue(ScanPreferences.hasConsentRecord());
        assertFalse(ScanPreferences.isConsentGiven());
        // 36 is the length of a UUID string: 32 hex digits and 4 hyphens.
        assertEquals(36, ScanPreferences.getGuid().length());

        // Reset so that a dialog from the first launch can't be mistaken for one from the second.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scanShowsEachVulnerabilityFoundAndIgnoresASecondTap() throws Exception {
        // These build values lead the scan to find all four vulnerabilities, as the checks below
        // confirm.
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setVersionSecurityPatch("2016-06-01");
        Activity activity = launch();
        TextView percent = activity.findViewById(R.id.radar_status_percentage);

        // A finger on the button shrinks it; lifted, the button comes back and the tap starts a scan.
        View button = activity.findViewById(R.id.tab_to_scan_button);
        // Down and up land on the same point, and the up ends in a click because
        // ScaleTouchListener returns false.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(200);
        // After 200 ms the 100 ms shrink has run, so the scale is below 1.
        assertTrue(button.getScaleX() < 1f);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(200);
        assertEquals(1f, button.getScaleX(), 0f);
        assertTrue(shown(activity, R.id.radar_container_layout));
        assertTrue(shown(activity, R.id.progress_status_container));
        // Three seconds into the scan the percentage has risen past 1.
        idle(3000);
        int before = Integer.parseInt(percent.getText().toString().replace("%", ""));
        assertTrue(before > 1);
        // A second tap during the scan must not restart progress, so 150 ms later the percentage
        // is at least what it was.
        activity.findViewById(R.id.tab_to_scan_button).performClick();
        idle(150);
        assertTrue(Integer.parseInt(percent.getText().toString().replace("%", "")) >= before);

        // Waiting 16 s lets the scan finish and the results runnables run.
        idle(16000);
        assertEquals("100%", percent.getText().toString());
        assertFalse(shown(activity, R.id.progress_status_container));
        assertFalse(shown(activity, R.id.tab_to_scan_container));
        assertFalse(shown(activity, R.id.main_bottom_layout));
        assertTrue(shown(activity, R.id.result_error_status));
        assertFalse(shown(activity, R.id.result_protected_status));
        assertTrue(shown(activity, R.id.kualaroot_layout));
        assertTrue(shown(activity, R.id.kangaroot_layout));
        assertTrue(shown(activity, R.id.kyncockaroot_layout));
        assertTrue(shown(activity, R.id.qualaroot_2_layout));
        // All four set bits are stored as 1111, and the running flag is clear again.
        assertEquals("1111", ScanPreferences.getLastScanResult());
        assertFalse(RadarController.getInstance().running);
    }

    @Test
    public void scanAgainReplacesTheEarlierResult() throws Exception {
        // With the default build values the scan finds nothing: the protected views show and 0000
        // is stored.
        Activity activity = launch();
        scan(activity, R.id.tab_to_scan_button);
        assertTrue(shown(activity, R.id.result_protected_status));
        assertTrue(shown(activity, R.id.protected_result_text_layout));
        assertFalse(shown(activity, R.id.error_result_text_layout));
        assertEquals("0000", ScanPreferences.getLastScanResult());

        // New build values make the second scan find one vulnerability.
        ShadowBuild.setHardware("msm8996");
        ShadowBuild.setVersionSecurityPatch("2016-08-05");
        // Both clicks of a double tap land before the first hides the button: one sweep still runs.
        activity.findViewById(R.id.scan_again_button).performClick();
        activity.findViewById(R.id.scan_again_button).performClick();
        idle(250);
        // 250 ms after the double tap the percentage still reads 1%.
        assertEquals("1%", ((TextView) activity.findViewById(R.id.radar_status_percentage)).getText().toString());
        idle(16000);
        // The protected views from the first result are hidden again, and only the row for the one
        // vulnerability shows.
        assertFalse(shown(activity, R.id.result_protected_status));
        assertFalse(shown(activity, R.id.protected_result_text_layout));
        assertTrue(shown(activity, R.id.result_error_status));
        assertFalse(shown(activity, R.id.kualaroot_layout));
        assertFalse(shown(activity, R.id.kangaroot_layout));
        assertFalse(shown(activity, R.id.kyncockaroot_layout));
        assertTrue(shown(activity, R.id.qualaroot_2_layout));
        // The stored result replaces the earlier 0000 and is not merged with it.
        assertEquals("0001", ScanPreferences.getLastScanResult());
    }

    @Test
    public void eachLinkOpensItsOwnPage() throws Exception {
        Activity activity = launch();
        // buttons and pages are parallel arrays: the address each button opens must contain the
        // text at the same index.
        int[] buttons = {R.id.more_info_button1, R.id.more_info_button2, R.id.download_zone_alarm,
                R.id.download_zone_alarm2, R.id.qualaroot_layout_button, R.id.kangaroot_layout_button,
                R.id.syncockaroot_layout_button, R.id.qualatoor_2_layout_button};
        String[] pages = {"2016-09-01", "2016-09-01", "q=ZoneAlarm", "q=ZoneAlarm", "CVE-2016-2059",
                "CVE-2016-2504", "CVE-2016-2503", "CVE-2016-5340"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity hands out the started intents in order, so each click is
            // checked against its own intent.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertTrue(opened.getDataString(), opened.getDataString().contains(pages[i]));
        }

        TextView terms = activity.findViewById(R.id.agree_with_terms);
        Spanned text = (Spanned) terms.getText();
        // Clicks the first link span in the terms text, as a tap on it would.
        text.getSpans(0, text.length(), URLSpan.class)[0].onClick(terms);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/terms", opened.getDataString());
    }

    @Test
    public void shareOpensAChooserWithTheSubjectAndText() throws Exception {
        // A phone has an app that takes shared text; without one no chooser opens.
        ComponentName sharer = new ComponentName("com.example.sharer", "com.example.sharer.Share");
        // Registers a fake app that takes plain-text ACTION_SEND, so the share intent has
        // somewhere to go.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sharer, filter);
        Activity activity = launch();

        activity.findViewById(R.id.share_button).performClick();
        idle(100);

        // The share opens a chooser that wraps the send intent, and the send intent carries the
        // subject and the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Check if you're vulnerable to QuadRooter attack", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check if you're vulnerable"));
    }
}
