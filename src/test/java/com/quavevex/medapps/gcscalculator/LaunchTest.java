/*
 * Drives dummy_activity, splash_activity, maintainance_activity and notification_activity against
 * a WebServiceStub that each test starts in setUp and stops in tearDown. Each routing check
 * launches an activity and then inspects the intent returned by nextStarted to see where it went.
 * The splash waits up to five seconds because it first asks the service. The preference counters
 * NO_OF_LOGS and RATE_LOGINS show whether the splash counted the access.
 */
package com.quavevex.medapps.gcscalculator;

import static com.quavevex.medapps.gcscalculator.TestUtil.idleUntil;
import static com.quavevex.medapps.gcscalculator.TestUtil.launch;
import static com.quavevex.medapps.gcscalculator.TestUtil.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.quavevex.medapps.gcscalculator.app.AppConfig;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebServiceStub;

/** The launcher's routing, the splash, the maintenance and notification screens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private WebServiceStub service;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        service = TestUtil.startService();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * The entry these tests treat as the launcher, with no notification extras.
     */
    private static Intent launcher() {
        return new Intent(RuntimeEnvironment.getApplication(), dummy_activity.class);
    }

    @Test
    public void launcherRoutesByNotificationExtras() throws Exception {
        // The stored LANG_CODE must become AppConfig.LANGUAGE_CODE and, together with global, the
        // Firebase topics; a TreeSet compares the topics regardless of order.
        prefs.edit().putString("LANG_CODE", "de").commit();
        launch(launcher());
        assertEquals("de", AppConfig.LANGUAGE_CODE);
        assertEquals(new TreeSet<>(Arrays.asList("de", "global")), FirebaseMessaging.getInstance().getSubscribedTopics());
        // With no notification extras the launcher goes on to the splash.
        assertEquals(splash_activity.class.getName(), nextStarted(100).getComponent().getClassName());

        // NOTI_URL alone becomes an ACTION_VIEW of that URL.
        launch(launcher().putExtra("NOTI_URL", "https://example.org/n"));
        Intent view = nextStarted(100);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/n", view.getDataString());

        // Adding an image URL sends the launcher to notification_activity instead, with the image
        // URL passed on as an extra.
        launch(launcher().putExtra("NOTI_URL", "https://example.org/n").putExtra("NOTI_IMAGEURL", service.baseUrl() + "ad.png"));
        Intent notification = nextStarted(100);
        assertEquals(notification_activity.class.getName(), notification.getComponent().getClassName());
        assertEquals(service.baseUrl() + "ad.png", notification.getStringExtra("NOTI_IMAGEURL"));
    }

    @Test
    public void splashGoesToLoginWhenTheServerIsUpAndCountsTheAccess() throws Exception {
        launch(launcher());
        // Starts the splash the launcher asked for; with the service up it reaches login and both
        // counters go from 0 to 1.
        launch(nextStarted(100));
        assertEquals(login_activity.class.getName(), nextStarted(5000).getComponent().getClassName());
        assertEquals(1, prefs.getInt("NO_OF_LOGS", 0));
        assertEquals(1, prefs.getInt("RATE_LOGINS", 0));
    }

    @Test
    public void splashRoutesMaintenanceOfflineAndServerErrors() throws Exception {
        // A maintenance flag from the service routes to maintainance_activity without counting the
        // access.
        service.data.put("maintenance", true);
        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), splash_activity.class));
        assertEquals(maintainance_activity.class.getName(), nextStarted(5000).getComponent().getClassName());
        assertEquals(0, prefs.getInt("NO_OF_LOGS", 0));

        // With the service stopped the splash still falls through to login, and again with no
        // active network; both runs are counted, so NO_OF_LOGS ends at 2.
        service.stop();
        launch(new Intent(RuntimeEnvironment.getApplication(), splash_activity.class));
        assertEquals(login_activity.class.getName(), nextStarted(5000).getComponent().getClassName());

        // Clearing the active network through the shadow makes the device look offline.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch(new Intent(RuntimeEnvironment.getApplication(), splash_activity.class));
        assertEquals(login_activity.class.getName(), nextStarted(5000).getComponent().getClassName());
        assertEquals(2, prefs.getInt("NO_OF_LOGS", 0));
    }

    @Test
    public void splashShowsNoInternetDialogWhenTheConnectionDrops() throws Exception {
        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), splash_activity.class));
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The broadcast reaches ConnectivityReceiver, which reports false because no active
        // network exists, and the splash must show its dialog within a second.
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel in that dialog finishes the splash.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceScreenShowsTheAppAndCloses() {
        Activity screen = Robolectric.buildActivity(maintainance_activity.class).setup().get();
        assertEquals("GCS Calculator", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(R.drawable.toolbar_maintainance, shadowOf(((ImageView) screen.findViewById(R.id.imgicon)).getDrawable()).getCreatedFromResId());
        // The back image and the Exit button each finish the screen; a second instance is built
        // because the first is already finishing.
        screen.findViewById(R.id.imgback).performClick();
        assertTrue(screen.isFinishing());
        screen = Robolectric.buildActivity(maintainance_activity.class).setup().get();
        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationScreenLoadsTheImageAndOpensTheLink() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), notification_activity.class)
                .putExtra("NOTI_URL", "https://example.org/n").putExtra("NOTI_IMAGEURL", service.baseUrl() + "ad.png");
        Activity screen = launch(intent);
        ImageView image = screen.findViewById(R.id.imageview_main);
        // The image counts as loaded only once it is no longer the noti_loading drawable, fetched
        // from the service's ad.png.
        assertTrue(idleUntil(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.noti_loading, 5000));
        // Tapping the image opens NOTI_URL and finishes the screen.
        image.performClick();
        assertEquals("https://example.org/n", nextStarted(100).getDataString());
        assertTrue(screen.isFinishing());

        screen = launch(intent);
        // Close finishes without starting anything, so nextStarted yields null.
        screen.findViewById(R.id.txtClose).performClick();
        assertTrue(screen.isFinishing());
        assertNull(nextStarted(100));
    }
}
