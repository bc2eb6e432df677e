package com.elnedor.okulaile.Helpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.elnedor.okulaile.BuildConfig;
import com.elnedor.okulaile.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Runs MainActivity against a local MockWebServer that acts as the HTTP proxy, so the update.json
 * request lands on it. Each test queues an answer, builds the activity, pumps the main looper
 * until a dialog shows, then checks its title, cancelability and buttons. The expectations put the
 * app's own version at 4 or above and below 5: version 4 shows nothing, 5 offers an update, and
 * minversion 5 forces one while minversion 3 does not.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateControlHelpersTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh server, started in the Before
     * method and shut down in the After method.
     */
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;

    @Before
    public void pointAtLocalServer() throws Exception {
        // Retrofit calls back on the main thread only on Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        server.start();
        // Sets the JVM's default proxy for HTTP, so requests go to the mock server instead of the
        // update host.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Null means the caller has already queued its own answer, or wants none. For example,
     * "{\"version\":5}" gives the body {"android":{"<application id>":{"version":5}}}.
     */
    private AlertDialog start(String numbers) throws Exception {
        if (numbers != null)
            server.enqueue(new MockResponse().setBody("{\"android\":{\"" + BuildConfig.APPLICATION_ID + "\":" + numbers + "}}"));
        // setup() drives the activity through create, so onCreate starts the update check.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The answer comes back on the main looper
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            // Polls at most 100 times at 20 ms each, which is about two seconds, and stops at the
            // first dialog. If none appears it returns null.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent clickUpdate(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click reads only its own
        // launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startOffersUpdateThatCancelCloses() throws Exception {
        AlertDialog dialog = start("{\"version\":5,\"minversion\":3}");
        assertEquals("Update available", shadowOf(dialog).getTitle());
        // Even an optional update can't be dismissed with Back, so only the Cancel button closes
        // it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void minversionAboveForcesUpdateWithoutCancel() throws Exception {
        AlertDialog dialog = start("{\"version\":5,\"minversion\":5}");
        assertEquals("Update required", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        // The forced dialog hides its Cancel button.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void currentVersionShowsNoDialog() throws Exception {
        assertNull(start("{\"version\":4,\"minversion\":4}"));
    }

    @Test
    public void missingApplicationIdIsLoggedWithoutDialog() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        // Captures System.err to look for the expected NullPointerException trace, and restores it
        // in finally so later tests print normally.
        System.setErr(new PrintStream(logged, true));
        try {
            server.enqueue(new MockResponse().setBody("{\"android\":{\"other.app\":{\"version\":5}}}"));
            // Passes null because the answer queued above names only another application.
            assertNull(start(null));
        } finally {
            System.setErr(err);
        }
        assertTrue(logged.toString().contains("NullPointerException"));
    }

    @Test
    public void errorAnswerOrNoServerShowsNoDialog() throws Exception {
        // Neither an HTTP 500 answer nor a stopped server shows a dialog or finishes the activity.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertNull(start(null));
        server.shutdown();
        assertNull(start(null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateOpensStoreAppElseWebStore() throws Exception {
        AlertDialog dialog = start("{\"version\":5}");
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, clickUpdate(dialog).getDataString());

        String web = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
        // With activity checks on, an intent that resolves to nothing fails to start. Only the web
        // link is registered, so the market link fails and the test expects the web store link
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        assertEquals(web, clickUpdate(dialog).getDataString());
    }
}
