/*
 * Drives the single scanner screen: onCreate looks up every view once into fields, wires click
 * listeners, and hands the activity to the shared RadarController. A one-time layout listener
 * added in onResume leads to the intro animations (animateBackgroundOut, revealTabToScan), and a
 * scan moves through showScanResults (radar sweep and progress shown) and startScanProgress
 * (result fetched and tracked, scanning UI faded out, result views reset). The result views are
 * then filled by a runnable posted 300 ms later. RadarController's state is saved and restored
 * through the instance Bundle, and its rotation follows onStart and onStop.
 */
package com.velrino.quadrooter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velrino.quadrooter.support.ScanPreferences;
import com.velrino.quadrooter.radar.RadarController;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    ImageView backgroundAnimation;
    private ImageView radarImage;
    private ImageView radarImageBg;
    private RelativeLayout radarImageContainer;
    private ImageView radarBackground;
    private RelativeLayout radarContainerLayout;
    private LinearLayout mainContent;
    ImageView tabToScanButton;
    TextView tabToScanText;
    LinearLayout progressStatusContainer;
    RelativeLayout resultScanContainer;
    RelativeLayout tabToScanContainer;
    RelativeLayout resultErrorStatus;
    RelativeLayout resultProtectedStatus;
    RelativeLayout disableTouch;
    LinearLayout bottomLayout;
    LinearLayout resultBottomLayout;
    LinearLayout errorResultTextLayout;
    LinearLayout protectedResultTextLayout;
    private Button moreInfoButton1;
    private Button moreInfoButton2;
    private Button downloadZoneAlarm;
    private Button downloadZoneAlarm2;
    LinearLayout kualarootLayout;
    LinearLayout kangarootLayout;
    LinearLayout kyncockarootLayout;
    LinearLayout qualaroot2Layout;
    private TextView qualarootLayoutButton;
    private TextView kangarootLayoutButton;
    private TextView syncockarootLayoutButton;
    private TextView qualatoor2LayoutButton;
    Button scanAgainButton;
    TextView areYouValText;
    /**
     * Set on the first revealTabToScan call so the reveal animations and the delayed runnable run
     * at most once per activity instance.
     */
    private boolean revealStarted = false;
    private Toolbar toolbar;

    /**
     * Display density factor used to turn dp values into pixels, as in the consent dialog padding.
     */
    float density;
    /**
     * Keeps onResume from registering another global layout listener each time the activity
     * resumes; it starts false for every new instance.
     */
    private boolean layoutListenerAdded;
    /**
     * One listener instance shared by both more-info buttons.
     */
    private View.OnClickListener moreInfoListener = new RegistrationOpenListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Read before any view work so showAnalyticsConsent can size its padding from it.
        density = getResources().getDisplayMetrics().density;

        backgroundAnimation = (ImageView) findViewById(R.id.background_animation);
        radarImage = (ImageView) findViewById(R.id.radar_image);
        radarImageBg = (ImageView) findViewById(R.id.radar_image_bg);
        radarImageContainer = (RelativeLayout) findViewById(R.id.radar_image_container);
        radarBackground = (ImageView) findViewById(R.id.radar_background);
        radarContainerLayout = (RelativeLayout) findViewById(R.id.radar_container_layout);
        mainContent = (LinearLayout) findViewById(R.id.main_content);
        tabToScanButton = (ImageView) findViewById(R.id.tab_to_scan_button);
        tabToScanText = (TextView) findViewById(R.id.tab_to_scan_text);
        progressStatusContainer = (LinearLayout) findViewById(R.id.progress_status_container);
        bottomLayout = (LinearLayout) findViewById(R.id.main_bottom_layout);
        resultScanContainer = (RelativeLayout) findViewById(R.id.result_scan_container);
        tabToScanContainer = (RelativeLayout) findViewById(R.id.tab_to_scan_container);
        resultErrorStatus = (RelativeLayout) findViewById(R.id.result_error_status);
        resultProtectedStatus = (RelativeLayout) findViewById(R.id.result_protected_status);
        disableTouch = (RelativeLayout) findViewById(R.id.disable_touch);
        resultBottomLayout = (LinearLayout) findViewById(R.id.result_bottom_layout);
        errorResultTextLayout = (LinearLayout) findViewById(R.id.error_result_text_layout);
        protectedResultTextLayout = (LinearLayout) findViewById(R.id.protected_result_text_layout);
        moreInfoButton1 = (Button) findViewById(R.id.more_info_button1);
        moreInfoButton2 = (Button) findViewById(R.id.more_info_button2);
        downloadZoneAlarm = (Button) findViewById(R.id.download_zone_alarm);
        downloadZoneAlarm2 = (Button) findViewById(R.id.download_zone_alarm2);
        kualarootLayout = (LinearLayout) findViewById(R.id.kualaroot_layout);
        kangarootLayout = (LinearLayout) findViewById(R.id.kangaroot_layout);
        kyncockarootLayout = (LinearLayout) findViewById(R.id.kyncockaroot_layout);
        qualaroot2Layout = (LinearLayout) findViewById(R.id.qualaroot_2_layout);
        qualarootLayoutButton = (TextView) findViewById(R.id.qualaroot_layout_button);
        kangarootLayoutButton = (TextView) findViewById(R.id.kangaroot_layout_button);
        syncockarootLayoutButton = (TextView) findViewById(R.id.syncockaroot_layout_button);
        qualatoor2LayoutButton = (TextView) findViewById(R.id.qualatoor_2_layout_button);
        scanAgainButton = (Button) findViewById(R.id.scan_again_button);
        areYouValText = (TextView) findViewById(R.id.are_you_val_text);

        setupToolbar();

        // Both branches bind the views first; only a recreated activity then calls restoreState
        // with the Bundle that onSaveInstanceState filled.
        if (savedInstanceState == null) {
            RadarController.getInstance().bindViews(this);
        } else {
            RadarController.getInstance().bindViews(this);
            RadarController.getInstance().restoreState(savedInstanceState);
        }

        // The scan button gets both a click listener and a touch listener, each constructed with
        // this activity.
        tabToScanButton.setOnClickListener(new ScanButtonListener(this));
        tabToScanButton.setOnTouchListener(new ScaleTouchListener(this));
        moreInfoButton1.setOnClickListener(moreInfoListener);
        moreInfoButton2.setOnClickListener(moreInfoListener);
        downloadZoneAlarm.setOnClickListener(new DownloadZoneAlarmListener(this));
        downloadZoneAlarm2.setOnClickListener(new DownloadZoneAlarm2Listener(this));
        qualarootLayoutButton.setOnClickListener(new QualarootLinkListener(this));
        kangarootLayoutButton.setOnClickListener(new KangarootLinkListener(this));
        syncockarootLayoutButton.setOnClickListener(new SyncockarootLinkListener(this));
        qualatoor2LayoutButton.setOnClickListener(new AshmLinkListener(this));
        scanAgainButton.setOnClickListener(new ScanAndAnimateListener(this));

        ((TextView)findViewById(R.id.agree_with_terms)).setText(Html.fromHtml(getString(R.string.agree_with_terms)));
        //this allows links to be clickable:
        ((TextView)findViewById(R.id.agree_with_terms)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Without a stored consent record, shows a modal dialog holding one checkbox; otherwise
     * records the app launch straight away. The launch is not tracked here when the dialog is
     * shown, so any later tracking depends on ConsentDialogListener.
     */
    final void showAnalyticsConsent() {
        if(!ScanPreferences.hasConsentRecord()) {
            final CheckBox consentCheckbox = new CheckBox(this);
            consentCheckbox.setText(getString(R.string.willing_to_participate));
            // Starts checked, so pressing Proceed without touching the box submits a checked
            // state.
            consentCheckbox.setChecked(true);
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.addView(consentCheckbox);
            // 16 dp in pixels; with density 2.0 this is 32 px, applied to left, top and right but
            // not the bottom.
            int padding = (int)(16 * density);
            layout.setPadding(padding, padding, padding, 0);
            // setCancelable(false) blocks back-press and outside-touch dismissal, so the dialog
            // closes through the Proceed button, whose listener receives the checkbox to read its
            // state.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(layout)
                    .setTitle(R.string.analytics_consent)
                    .setPositiveButton(R.string.proceed, new ConsentDialogListener(this, consentCheckbox)).show();
        } else {
            ScannerApplication.instance.trackAppLaunched();
        }
    }

    /**
     * Must run after setContentView, because it looks up the toolbar and installs it as the
     * support action bar before setting title and white title colour.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("QuadRooter By Example Labs");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Hides the toolbar and main content, then shrinks backgroundAnimation from its current height
     * to the toolbar's height over 400 ms after a 300 ms delay. getHeight returns 0 before layout,
     * so both views need to be laid out for the heights to mean anything.
     */
    final void animateBackgroundOut() {
        toolbar.setAlpha(0);
        mainContent.setAlpha(0);
        int initialHeight = backgroundAnimation.getHeight();
        int finalHeight = toolbar.getHeight();
        Animation a = new HeightAnimation(this, initialHeight, finalHeight);
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(400);
        a.setStartOffset(300);
        backgroundAnimation.startAnimation(a);
    }

    /**
     * Fades the background image out and the toolbar and main content back in, then scales the
     * tab-to-scan button in.
     */
    final void revealTabToScan() {
        if(!revealStarted) {
            revealStarted = true;
            backgroundAnimation.animate()
                    .alpha(0).start();

            toolbar.animate().alpha(1).setDuration(150).start();
            mainContent.animate().alpha(1).setDuration(300).start();
            // Button and text are collapsed to zero scale first so they stay invisible until an
            // animation grows them.
            tabToScanButton.setScaleX(0);
            tabToScanButton.setScaleY(0);
            tabToScanText.setScaleX(0);
            tabToScanText.setScaleY(0);

            Animation s = new ScaleInAnimation(this);
            s.setStartOffset(300);
            s.setDuration(200);
            tabToScanButton.startAnimation(s);

            // The 600 ms delay falls after the scale-in ends (300 ms offset + 200 ms duration =
            // 500 ms); the Handler posts to the Looper of the calling thread.
            new Handler().postDelayed(new HideAndResetRunnable(this), 600);
        }
    }

    /**
     * Inflates the main menu and forces the share item to always show as an action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem shareButton = menu.findItem(R.id.share_button);
        shareButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = false;
        // The share item is consumed here and returns true whether or not a chooser was shown;
        // every other item goes to the superclass.
        if (item.getItemId() == R.id.share_button) {

            ScannerApplication.instance.trackShareClicked();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check if you're vulnerable to QuadRooter attack");
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Check if you're vulnerable to QuadRooter attack:\nhttps://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME");
            sendIntent.setType("text/plain");
            String tellFriend = getResources().getString(R.string.tell_a_friend);
            Intent chooser = Intent.createChooser(sendIntent, tellFriend);
            // The chooser starts only when some activity can handle the send intent, so a device
            // with no text/plain share target gets no exception.
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            }
            rc = true;
        } else {
            rc = super.onOptionsItemSelected(item);
        }
        return rc;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag makes the listener registration happen once even though onResume runs on every
        // return to the foreground.
        if(!layoutListenerAdded) {
            layoutListenerAdded = true;
            backgroundAnimation.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutReadyListener(this));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Controller state is written into the same Bundle that onCreate later passes to
        // restoreState.
        RadarController.getInstance().saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the controller's running flag, fades in the radar views, hides any earlier result
     * views, shows the tab and progress area, hides the bottom layout and starts the sweep.
     */
    final void showScanResults() {
        RadarController.getInstance().running = true;

        radarContainerLayout.setVisibility(View.VISIBLE);
        radarContainerLayout.animate().alpha(1).start();
        radarBackground.animate().alpha(1).start();
        radarImageContainer.animate().alpha(1).start();

        radarImage.animate().scaleX(1f).scaleY(1f).alpha(1).start();
        // The background ring ends slightly larger (1.03) and at 0.4 alpha, so it shows as a faint
        // halo behind the radar image.
        radarImageBg.animate().scaleX(1.03f).scaleY(1.03f).alpha(0.4f).start();
        resultScanContainer.setVisibility(View.GONE);
        resultBottomLayout.setVisibility(View.GONE);

        tabToScanContainer.animate()
                .alpha(1)
                .start();
        tabToScanContainer.setVisibility(View.VISIBLE);

        progressStatusContainer.setVisibility(View.VISIBLE);
        // Alpha is forced to 0 before animating so the fade-in starts from invisible even if the
        // container was left visible.
        progressStatusContainer.setAlpha(0);
        progressStatusContainer.animate().alpha(1).start();

        // withEndAction exists from Jelly Bean (API 16), so older versions skip the fade and hide
        // the layout at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bottomLayout.animate()
                    .alpha(0)
                    .setStartDelay(0)
                    .setDuration(300)
                    .withEndAction(new HideViewRunnable(this))
                    .start();
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // The sweep starts last, after all visibility changes are queued.
        RadarController.getInstance().startSweep();
    }

    /**
     * Reads the vulnerability result once and reports it, hides the scanning UI, and hides every
     * result section before ShowResultsRunnable chooses what to show.
     */
    public void startScanProgress() {
        final BitFlags vulnerabilities = VulnerabilityChecker.getVulnerabilityResult();
        //Analytics scan result
        ScannerApplication.instance.trackScanResult(vulnerabilities);

        //Hide scanning UI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Each of the three fades lasts 300 ms and hands its view to a different end-action
            // runnable.
            progressStatusContainer.animate()
                    .alpha(0)
                    .setStartDelay(0)
                    .setDuration(300)
                    .withEndAction(new HideOverlayRunnable(this))
                    .start();
            tabToScanContainer.animate()
                    .alpha(0)
                    .setStartDelay(0)
                    .setDuration(300)
                    .withEndAction(new HideBannerRunnable(this))
                    .start();
            bottomLayout.animate()
                    .alpha(0)
                    .setStartDelay(0)
                    .setDuration(300)
                    .withEndAction(new HideSecondaryViewRunnable(this))
                    .start();
        } else {
            // Pre-Jelly Bean path: the same three views are hidden immediately instead of faded.
            progressStatusContainer.setVisibility(View.GONE);
            tabToScanContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        // Every result section is reset to GONE so nothing from an earlier scan stays visible when
        // the runnable shows the current result.
        errorResultTextLayout.setVisibility(View.GONE);
        protectedResultTextLayout.setVisibility(View.GONE);
        resultErrorStatus.setVisibility(View.GONE);
        resultProtectedStatus.setVisibility(View.GONE);
        kualarootLayout.setVisibility(View.GONE);
        kangarootLayout.setVisibility(View.GONE);
        kyncockarootLayout.setVisibility(View.GONE);
        qualaroot2Layout.setVisibility(View.GONE);

        // The 300 ms delay matches the fade duration, so results are shown as the scanning UI
        // finishes fading; the result captured above is passed in, not read again.
        new Handler().postDelayed(new ShowResultsRunnable(this, vulnerabilities), 300);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Radar rotation starts each time the activity becomes visible, including after returning
        // from another screen.
        RadarController.getInstance().startRotation();
    }

    @Override
    protected void onStop() {
        // The controller is stopped before super.onStop, so it halts while the activity is still
        // being stopped and restarts in the next onStart.
        RadarController.getInstance().stop();
        super.onStop();
    }
}
