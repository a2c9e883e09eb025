/*
 * Sends one analytics event on the calling thread: run builds a JSON body from the event name,
 * guid and optional bits, opens a connection to the endpoint, writes the body and reads the
 * status. Every failure, from a malformed endpoint to a refused status, ends in a log line and the
 * event is not retried. A connection, once opened, is always disconnected.
 */
package com.velrino.quadrooter;

import com.velrino.quadrooter.support.Logger;
import com.velrino.quadrooter.support.TlsSocketFactory;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts one analytics event as JSON. A failure is logged and the event dropped.
 */
class AnalyticsEventTask implements Runnable {
    private static final String TAG = AnalyticsEventTask.class.getSimpleName();
    final String endpoint;
    final String event;
    final String bits;
    final String guid;

    AnalyticsEventTask(String endpoint, String event, String bits, String guid) {
        this.endpoint = endpoint;
        this.event = event;
        this.bits = bits;
        this.guid = guid;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // A null bits leaves the key out.
            byte[] body = new JSONObject().put("event", event).put("guid", guid).put("bits", bits)
                    .toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                // Only HTTPS connections get their default socket factory wrapped in
                // TlsSocketFactory; plain HTTP endpoints skip this step.
                https.setSSLSocketFactory(new TlsSocketFactory(https.getSSLSocketFactory()));
            }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            // The length is the UTF-8 byte count, not the string length, so non-ASCII text in any
            // field still matches the declared size.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // Any status of 300 or more counts as refused; the response body is never read.
            if (code >= 300) {
                Logger.logError(TAG, "analytics event " + event + " refused: " + code, null);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "analytics event " + event + " not sent", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
