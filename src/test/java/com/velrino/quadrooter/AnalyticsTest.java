/*
 * Checks end to end, through the real activity, which analytics events leave the app. Each test
 * launches, answers the consent dialog, shares and scans, then reads the posted JSON bodies in
 * order from a local HTTP server. With consent every event carries the stored guid; with consent
 * refused nothing arrives.
 */
package com.velrino.quadrooter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.velrino.quadrooter.support.ScanPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Runs a server at the endpoint that the app's setting names, and reads what reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The server's handler thread fills it and the test thread drains it, so a blocking queue lets
     * nextEvent wait for posts.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Reuses MainActivityTest's setup, so frames are paused and the radar flag is cleared
        // before any launch.
        new MainActivityTest().setUp();
        URL endpoint = new URL(RuntimeEnvironment.getApplication().getString(R.string.analytics_endpoint));
        // Binds to the endpoint's port on localhost, so the endpoint setting must name an explicit
        // port; getPort gives -1 without one.
        server = HttpServer.create(new InetSocketAddress("localhost", endpoint.getPort()), 0);
        server.createContext(endpoint.getPath(), exchange -> {
            events.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // A 204 with length -1 sends no body, and the task's status check counts it as
            // success.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private JSONObject nextEvent() throws Exception {
        // Waits up to 5 seconds because events are posted from the app's analytics thread; a
        // timeout returns null.
        String event = events.poll(5, TimeUnit.SECONDS);
        return event == null ? null : new JSONObject(event);
    }

    private static void shareAndScan(Activity activity) {
        activity.findViewById(R.id.share_button).performClick();
        MainActivityTest.scan(activity, R.id.tab_to_scan_button);
    }

    @Test
    public void withConsentEachEventIsSentWithTheStoredId() throws Exception {
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setVersionSecurityPatch("2016-08-05");
        Activity activity = MainActivityTest.launch();
        MainActivityTest.proceed(true);
        shareAndScan(activity);

        String guid = ScanPreferences.getGuid();
        JSONObject launched = nextEvent();
        assertEquals("app_launched", launched.getString("event"));
        assertEquals(guid, launched.getString("guid"));
        JSONObject shared = nextEvent();
        assertEquals("share_clicked", shared.getString("event"));
        assertEquals(guid, shared.getString("guid"));
        JSONObject result = nextEvent();
        assertEquals("scan_result", result.getString("event"));
        // The build values set above make this scan find a single vulnerability, stored as 0001.
        assertEquals("0001", result.getString("bits"));
        assertEquals(guid, result.getString("guid"));

        // A later launch asks nothing and tracks the launch.
        ShadowDialog.reset();
        MainActivityTest.launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("app_launched", nextEvent().getString("event"));
    }

    @Test
    public void withConsentRefusedNothingIsSent() throws Exception {
        Activity activity = MainActivityTest.launch();
        MainActivityTest.proceed(false);
        shareAndScan(activity);
        MainActivityTest.launch();

        // One second with nothing posted is taken to mean that no event was sent.
        assertNull(events.poll(1, TimeUnit.SECONDS));
    }
}
