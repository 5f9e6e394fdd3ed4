/*
 * Tests secured_activity end to end against a local WebServiceStub HTTP server that setUp starts,
 * whose getinfo.php answer depends on its account map and its editable data object. Each test
 * launches the activity with an intent from secured() and drives the paused main looper through
 * TestUtil until the next activity starts or a pref or dialog appears. It then checks the stored
 * preferences, AppUtilDAO rows, notifications, dialogs and the service's ad log. Tests that need
 * the ad screen first run sync() and launch the intent it returns.
 */
package com.quavevex.medapps.gcscalculator;

import static com.quavevex.medapps.gcscalculator.TestUtil.idleUntil;
import static com.quavevex.medapps.gcscalculator.TestUtil.launch;
import static com.quavevex.medapps.gcscalculator.TestUtil.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.database.AppUtilDAO;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebServiceStub;

/** The sync on secured_activity, and the ad screen it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecuredTest {
    /**
     * A new server for each test; its data object is read on every request, so a test may change
     * it before launching and the next answer follows.
     */
    private WebServiceStub service;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        service = TestUtil.startService();
        // Registers ann with the hash "h1" that secured() always sends, so getinfo.php treats ann
        // as known; any other email, such as bob, gets valid=false.
        service.accounts.put("ann@example.org", "h1");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // These static fields are set before every test so values left by an earlier test don't
        // carry over.
        AppConfig.LANGUAGE_CODE = "en";
        AppConfig.MAIN_AD_IMAGE = null;
        AppConfig.MAIN_AD_IMAGE_URL = "";
    }

    @After
    public void tearDown() {
        // Stops the HTTP server at once (delay 0) so each test's server is shut down before the
        // next one starts.
        service.stop();
    }

    /**
     * CONNECT decides what an offline start does, as offlineStartOpensMainUnlessItMustConnect
     * shows: true waits with a message, false opens main.
     */
    private static Intent secured(String email, boolean connect) {
        return new Intent(RuntimeEnvironment.getApplication(), secured_activity.class)
                .putExtra("EMAIL", email).putExtra("HASH", "h1").putExtra("CONNECT", connect);
    }

    /**
     * Used only for intents that name an activity; for the market and ad-link intents the tests
     * read getDataString instead.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Runs secured_activity once and waits for the screen it opens and for GetAdz to finish. */
    private Intent sync() throws Exception {
        launch(secured("ann@example.org", true));
        // nextStarted returns as soon as any activity starts, which can come before the ad hash is
        // written, so the pref wait below keeps later asserts from racing it; a timeout there is
        // ignored and shows up as a failed assert.
        Intent next = nextStarted(5000);
        idleUntil(() -> prefs.contains("CLIENT_ADZ_HASH"), 5000);
        return next;
    }

    @Test
    public void syncStoresAdsHashesAndNotificationsThenOpensTheAdScreen() throws Exception {
        Intent next = sync();
        assertEquals(advertiesment_activity.class.getName(), className(next));
        // The service rewrites "{base}" in each row's imageurl to its own baseUrl, so the expected
        // URL carries this run's random port.
        assertEquals(service.baseUrl() + "ad.png", next.getStringExtra("IMAGE_URL"));
        assertEquals("https://example.org/ad", next.getStringExtra("NAVI_URL"));
        AppUtilDAO dao = new AppUtilDAO(RuntimeEnvironment.getApplication());
        assertEquals(service.baseUrl() + "ad.png", dao.GetImageUrl("de", 1));
        // A language with no ad row is expected to give "NA".
        assertEquals("NA", dao.GetImageUrl("ru", 1));
        assertNotNull(dao.GetBitmap("en", 1));
        assertEquals(3000, prefs.getInt("TIMEOUT", 0));
        assertTrue(prefs.getBoolean("ADMOB_FULL", false));
        // The service hashes its raw data and the raw adz rows, before the {base} rewrite, so the
        // expected values are computed the same way here from service.data.
        assertEquals(service.data.toString().hashCode(), prefs.getInt("CLIENT_HASH", 0));
        assertEquals(service.data.getJSONArray("adz").toString().hashCode(), prefs.getInt("CLIENT_ADZ_HASH", 0));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("GCS Calculator", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void syncWithoutAdRowsStoresTheAdHashAndOpensMain() throws Exception {
        // With zero rows getinfo.php sends an empty adzLst and server_adz_hash "[]".hashCode(),
        // which is 91*31+93 = 2914.
        service.data.put("adz", new JSONArray());
        Intent next = sync();
        assertEquals(main_activity.class.getName(), className(next));
        assertEquals("[]".hashCode(), prefs.getInt("CLIENT_ADZ_HASH", 0));
        assertEquals("NA", new AppUtilDAO(RuntimeEnvironment.getApplication()).GetImageUrl("en", 1));
    }

    @Test
    public void rejectedAccountsAreSignedOutToLogin() throws Exception {
        // bob has no account, so the service answers valid=false.
        launch(secured("bob@example.org", true));
        Intent next = nextStarted(5000);
        assertEquals(login_activity.class.getName(), className(next));
        assertTrue(next.getBooleanExtra("SIGNOUT", false));

        // An empty email gets success=false with an error message instead; both answers must end
        // at login with SIGNOUT set.
        launch(secured("", true));
        next = nextStarted(5000);
        assertEquals(login_activity.class.getName(), className(next));
        assertTrue(next.getBooleanExtra("SIGNOUT", false));
    }

    @Test
    public void updateDialogHidesLaterWhenMandatoryAndLaterContinuesTheSync() throws Exception {
        // The service sets update whenever the version the app posts differs from data's, and
        // mandatory 1 must hide the Later button.
        service.data.put("version", "2.0").put("mandatory", 1);
        launch(secured("ann@example.org", true));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutbtnLater).getVisibility());
        dialog.findViewById(R.id.btnUpdate).performClick();
        // The update button is expected to open the store page for this package.
        assertEquals("market://details?id=com.quavevex.medapps.gcscalculator", nextStarted(100).getDataString());

        service.data.put("mandatory", 0);
        launch(secured("ann@example.org", true));
        // getLatestDialog keeps returning the first dialog until a new one shows, so the wait
        // compares against it rather than against null.
        idleUntil(() -> ShadowDialog.getLatestDialog() != dialog, 5000);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.layoutbtnLater).getVisibility());
        assertTrue(((TextView) optional.findViewById(R.id.txtContent)).getText().toString().contains("2.0"));
        // Later must let the sync carry on to the ad screen, as in the first test.
        optional.findViewById(R.id.btnLater).performClick();
        assertEquals(advertiesment_activity.class.getName(), className(nextStarted(5000)));
    }

    @Test
    public void offlineStartOpensMainUnlessItMustConnect() throws Exception {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity waiting = launch(secured("ann@example.org", true));
        assertEquals(waiting.getString(R.string.check_connection), ((TextView) waiting.findViewById(R.id.txtInfo)).getText().toString());
        // With CONNECT true it must stay on the message and start nothing.
        assertNull(nextStarted(100));
        launch(secured("ann@example.org", false));
        assertEquals(main_activity.class.getName(), className(nextStarted(100)));
    }

    @Test
    public void adScreenShowsTheStoredAdLogsItAndOpensItsLink() throws Exception {
        // The ad screen is launched from the intent of the second sync, which runs after the first
        // one has stored its hashes.
        sync();
        Intent adIntent = sync();
        Activity ad = launch(adIntent);
        assertNotNull(((ImageView) ad.findViewById(R.id.imageview_main)).getDrawable());
        ad.findViewById(R.id.imageview_main).performClick();
        assertEquals("https://example.org/ad", nextStarted(100).getDataString());
        // The service appends each ADVERTISEMENT_IMPRESSION or ADVERTISEMENT_CLICK form to adLog
        // in arrival order, so the impression from showing the ad comes first and the click
        // second; each entry is the whole posted form, which is why it holds the email.
        idleUntil(() -> service.adLog.size() == 2, 5000);
        assertEquals("ADVERTISEMENT_IMPRESSION", service.adLog.get(0).get("tag"));
        assertEquals("ADVERTISEMENT_CLICK", service.adLog.get(1).get("tag"));
        assertEquals("ann@example.org", service.adLog.get(1).get("email"));

        // A second launch of the same intent tests the close path apart from the click.
        ad = launch(adIntent);
        ad.findViewById(R.id.txtClose).performClick();
        assertEquals(main_activity.class.getName(), className(nextStarted(100)));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adScreenMovesOnToMainAfterTheTimeout() throws Exception {
        JSONArray rows = service.data.getJSONArray("adz");
        // Sets the first row's timeout to 300 ms so the ad screen should move on well before the
        // 3000 ms wait below.
        rows.getJSONObject(0).put("timeout", 300);
        sync();
        Intent adIntent = sync();
        assertNotEquals(0, prefs.getInt("CLIENT_ADZ_HASH", 0));
        launch(adIntent);
        // Nothing may start in the first 100 ms, so main must come from the timeout and not from
        // the launch itself.
        assertNull(nextStarted(100));
        assertEquals(main_activity.class.getName(), className(nextStarted(3000)));
    }
}
