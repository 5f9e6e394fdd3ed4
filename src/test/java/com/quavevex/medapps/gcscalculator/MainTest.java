/*
 * Drives main_activity panel by panel through clicks: panel 1 picks adult or child, panels 2 to 4
 * take the eye, verbal and motor responses, and panel 5 shows the total and its band. Each test
 * starts a WebServiceStub and resets the static AppConfig.LANGUAGE_CODE to en, then opens the
 * screen through open, which builds it and waits for panel 1. Drawer items are fired through the
 * NavigationView menu, and dialogs are found through ShadowDialog.getLatestDialog, so each dialog
 * check must follow the action that shows it.
 */
package com.quavevex.medapps.gcscalculator;

import static com.quavevex.medapps.gcscalculator.TestUtil.idleUntil;
import static com.quavevex.medapps.gcscalculator.TestUtil.nextStarted;
import static com.quavevex.medapps.gcscalculator.TestUtil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.database.AppUtilDAO;
import com.quavevex.medapps.gcscalculator.database.RegistrationUtilDAO;
import com.quavevex.medapps.gcscalculator.objects.Patient;
import com.quavevex.medapps.gcscalculator.objects.User;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebServiceStub;

/** main_activity and its fragments: language, scoring, saving, saved patients, feedback, rating, links. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private WebServiceStub service;
    private SharedPreferences prefs;
    /**
     * Kept so a test can destroy the activity or see it replaced after a language change.
     */
    private ActivityController<main_activity> controller;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        service = TestUtil.startService();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        AppConfig.LANGUAGE_CODE = "en";
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(main_activity.class).setup();
        main = controller.get();
        // Waits up to a second for panel 1 to be in the view tree before any click.
        idleUntil(() -> main.findViewById(R.id.layoutPanel1) != null, 1000);
    }

    /**
     * Clicks in the given order; an id not on screen makes findViewById return null and the click
     * throws.
     */
    private void click(int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Runs the item as a tap would, then 50 ms of idling lets the fragment change take effect.
     */
    private void drawer(int item) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idleUntil(() -> false, 50);
    }

    /**
     * Index 0 is unused so that each score is its own index, e.g. EYE[3] is txtPanel2Response3;
     * the arrays reach 4, 5 and 6, the highest eye, verbal and motor scores.
     */
    private static final int[] EYE = {0, R.id.txtPanel2Response1, R.id.txtPanel2Response2, R.id.txtPanel2Response3, R.id.txtPanel2Response4};
    private static final int[] VERBAL = {0, R.id.txtPanel3Response1, R.id.txtPanel3Response2, R.id.txtPanel3Response3,
            R.id.txtPanel3Response4, R.id.txtPanel3Response5};
    /**
     * Motor responses are tapped through their layouts, not their text views.
     */
    private static final int[] MOTOR = {0, R.id.layoutPanel4Response1, R.id.layoutPanel4Response2, R.id.layoutPanel4Response3,
            R.id.layoutPanel4Response4, R.id.layoutPanel4Response5, R.id.layoutPanel4Response6};

    /** Scores a patient from panel 1 to panel 5 and returns the severity text shown there. */
    private String score(int person, int e, int v, int m) {
        click(person, R.id.btnNext1, EYE[e], R.id.btnNext2, VERBAL[v], R.id.btnNext3, MOTOR[m], R.id.layoutbtnNext4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutPanel5).getVisibility());
        // Panel 5 must show the sum, e.g. 4, 5 and 6 show 15.
        assertEquals(String.valueOf(e + v + m), text(R.id.txtPanel5Desc2));
        return text(R.id.txtPanel5Result);
    }

    @Test
    public void scoringAChildShowsTheChildTextsRefusesNextWithoutAChoiceAndTotalsTheScores() throws Exception {
        open();
        // The child choice swaps in the child texts; Next on panel 2 with no response toasts
        // select_response and stays on panel 2.
        click(R.id.imgChild, R.id.btnNext1);
        assertEquals(main.getString(R.string.child_P2_3), text(R.id.txtPanel2Response3));
        click(R.id.btnNext2);
        assertEquals(main.getString(R.string.select_response), toast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutPanel2).getVisibility());
        click(R.id.txtPanel2Response3, R.id.btnNext2);
        assertEquals(main.getString(R.string.child_P3_5), text(R.id.txtPanel3Response5));
        // Panel 3 carries over the eye score of 3.
        assertEquals("3", text(R.id.txtPanel3Result1));
        click(R.id.layoutPanel3Response4, R.id.btnNext3, R.id.txtPanel4Response5, R.id.btnNext4);
        // 3 + 4 + 5 = 12, which must fall in the mild band.
        assertEquals("12", text(R.id.txtPanel5Desc2));
        assertEquals(main.getString(R.string.Panel5Results1), text(R.id.txtPanel5Result));
    }

    @Test
    public void totalsFallIntoThreeBands() throws Exception {
        open();
        String mild = main.getString(R.string.Panel5Results1), moderate = main.getString(R.string.Panel5Results2),
                severe = main.getString(R.string.Panel5Results3);
        // Totals run 15, 12, 11, 9, 8 and 3, pairs on each side of two edges: 12 is still mild, 11
        // and 9 are moderate, 8 is already severe.
        int[][] cases = {{4, 5, 6}, {3, 4, 5}, {3, 4, 4}, {2, 3, 4}, {2, 3, 3}, {1, 1, 1}};
        String[] bands = {mild, mild, moderate, moderate, severe, severe};
        for (int i = 0; i < cases.length; i++) {
            assertEquals(bands[i], score(R.id.txtAdult, cases[i][0], cases[i][1], cases[i][2]));
            // Home on panel 5 returns to panel 1 for the next case.
            click(R.id.imgbtnHome5);
        }
        // After six cases the adult motor texts are still on panel 4.
        assertEquals(main.getString(R.string.adult_P4_6), text(R.id.txtPanel4Response6));
    }

    @Test
    public void backKeepsEarlierScoresAndClearsTheLeftPanelWhileHomeClearsAll() throws Exception {
        open();
        score(R.id.layoutAdult, 4, 5, 6);
        // Back from panel 5 keeps motor 6 on panel 4, and Back again keeps verbal 5 on panel 3.
        click(R.id.btnBack5);
        assertEquals("6", text(R.id.txtPanel4Result3));
        click(R.id.btnBack4);
        assertEquals("5", text(R.id.txtPanel3Result2));
        // Going forward again resets panel 4's score to "?", so its Next refuses.
        click(R.id.btnNext3);
        assertEquals("?", text(R.id.txtPanel4Result3));
        click(R.id.btnNext4);
        assertEquals(main.getString(R.string.select_response), toast());
        // Home from panel 4 clears every choice: panel 2's Next refuses and its score shows "?".
        click(R.id.imgbtnHome4, R.id.btnNext1, R.id.btnNext2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutPanel2).getVisibility());
        assertEquals("?", text(R.id.txtPanel2Result1));
    }

    @Test
    public void savingNeedsAPatientIdAndStoresTheRecord() throws Exception {
        open();
        // A child scoring 2 + 3 + 3 = 8; the save dialog repeats the total and the child verbal
        // text for 3.
        score(R.id.layoutChild, 2, 3, 3);
        click(R.id.btnSave5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("8", ((TextView) dialog.findViewById(R.id.txtPanelDesc2)).getText().toString());
        assertEquals(main.getString(R.string.child_P3_3), ((TextView) dialog.findViewById(R.id.txtResponse3)).getText().toString());
        // Saving without a patient id toasts enter_patient_id and keeps the dialog open; btnSave
        // and layoutbtnSave both submit.
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(main.getString(R.string.enter_patient_id), toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etxtPatientId)).setText("Bed 4");
        dialog.findViewById(R.id.layoutbtnSave).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutPanel1).getVisibility());
        // The record must hold the typed id, CHILD, scores totalling 8 and a creation time within
        // a minute of now.
        Patient saved = new AppUtilDAO(main).GetAll().get(0);
        assertEquals("Bed 4", saved.getPatient_id());
        assertEquals("CHILD", saved.getPerson());
        assertEquals(8, saved.getE() + saved.getV() + saved.getM());
        assertTrue(Math.abs(saved.getCreatedOn().getTime() - System.currentTimeMillis()) < 60000);
    }

    private ListView savedPatients() throws InterruptedException {
        drawer(R.id.nav_saved_patients);
        ListView list = main.findViewById(R.id.lstView);
        // Rows exist only after the list lays them out, so the wait is for a first child.
        idleUntil(() -> list.getChildCount() > 0, 1000);
        return list;
    }

    @Test
    public void savedPatientsAreListedWithTheirBandAndDeletedRowByRow() throws Exception {
        AppUtilDAO dao = new AppUtilDAO(RuntimeEnvironment.getApplication());
        String[] ids = {"A", "B", "C"};
        // Totals 15, 9 and 3, the middle one a CHILD record, must map to colorLess, colorNutral
        // and colorHigh in list order.
        int[][] scores = {{4, 5, 6}, {3, 3, 3}, {1, 1, 1}};
        for (int i = 0; i < 3; i++) {
            Patient p = new Patient(ids[i], i == 1 ? "CHILD" : "ADULT", scores[i][0], scores[i][1], scores[i][2]);
            p.setCreatedOn(new Date());
            dao.RegisterPatient(p);
        }
        open();
        ListView list = savedPatients();
        assertEquals(3, list.getAdapter().getCount());
        int[] colors = {R.color.colorLess, R.color.colorNutral, R.color.colorHigh};
        for (int i = 0; i < 3; i++) {
            // getView builds a row directly, so each one can be checked whether or not it is laid
            // out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(main.getString(R.string.patientr_id, ids[i]), ((TextView) row.findViewById(R.id.txtPatient)).getText().toString());
            assertEquals(main.getColor(colors[i]), ((ColorDrawable) row.findViewById(R.id.layoutColor).getBackground()).getColor());
        }
        assertEquals("15", ((TextView) list.getChildAt(0).findViewById(R.id.txtDesc2)).getText().toString());

        // Each delete toasts the patient id; after idling the first row is B, so the list
        // refreshes after a deletion.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        assertEquals(main.getString(R.string.delete_patient, "A"), toast());
        idleUntil(() -> false, 100);
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        assertEquals(main.getString(R.string.delete_patient, "B"), toast());
        List<Patient> left = new AppUtilDAO(main).GetAll();
        assertEquals(1, left.size());
        assertEquals("C", left.get(0).getPatient_id());
    }

    @Test
    public void feedbackIsCheckedSentAndThanked() throws Exception {
        // The device account exists but the service has no matching account yet, so the first send
        // must toast error_occured.
        new RegistrationUtilDAO(RuntimeEnvironment.getApplication()).Register(new User("ann@example.org", "Ann", "Lee", "h1"));
        open();
        drawer(R.id.nav_feedback);
        assertEquals(main.getString(R.string.nav_feedback), text(R.id.txtTitle));
        click(R.id.btnSend);
        assertEquals(main.getString(R.string.write_feedback), toast());
        ((EditText) main.findViewById(R.id.etxtFeedback)).setText("Clear texts");
        click(R.id.layoutbtnSend);
        idleUntil(() -> false, 1000);
        assertEquals(main.getString(R.string.error_occured), toast());

        service.accounts.put("ann@example.org", "h1");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no network the send toasts no_connection; restoring the saved NetworkInfo lets it
        // go through, return to panel 1 and thank.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.btnSend);
        assertEquals(main.getString(R.string.no_connection), toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(R.id.btnSend);
        assertTrue(idleUntil(() -> main.findViewById(R.id.layoutPanel1) != null, 5000));
        assertEquals(main.getString(R.string.thanks_feedback), toast());
        // The service holds only the accepted message.
        assertEquals("[Clear texts]", service.feedback.toString());

        drawer(R.id.nav_feedback);
        // Cancel also returns to panel 1.
        click(R.id.btnCancel);
        assertTrue(idleUntil(() -> main.findViewById(R.id.layoutPanel1) != null, 1000));
    }

    @Test
    public void feedbackAnsweredAfterTheScreenIsGoneIsDropped() throws Exception {
        new RegistrationUtilDAO(RuntimeEnvironment.getApplication()).Register(new User("ann@example.org", "Ann", "Lee", "h1"));
        service.accounts.put("ann@example.org", "h1");
        open();
        drawer(R.id.nav_feedback);
        ((EditText) main.findViewById(R.id.etxtFeedback)).setText("Late");
        click(R.id.btnSend);
        // The activity is destroyed while the request is pending; the late answer must not break
        // the test, and the service still gets the message.
        controller.pause().stop().destroy();
        idleUntil(() -> false, 1000);
        assertEquals("[Late]", service.feedback.toString());
    }

    private void pickSmile(int smile) {
        View rating = ShadowDialog.getLatestDialog().findViewById(R.id.smile_rating);
        // Touches the middle of the chosen fifth of the widget's width, e.g. smile 4 at 4.5/5 of
        // the width, the rightmost fifth; only ACTION_UP is sent.
        float x = rating.getWidth() * (smile + 0.5f) / 5;
        rating.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void ratingIsOfferedAfterFiveLoginsAndAGoodOneOpensTheStore() throws Exception {
        // RATE_LOGINS of 6 makes the rating dialog appear on open; Later sets it to 0 and closes
        // the dialog.
        prefs.edit().putInt("RATE_LOGINS", 6).commit();
        open();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnLater).performClick();
        assertEquals(0, prefs.getInt("RATE_LOGINS", -1));
        assertFalse(rate.isShowing());

        drawer(R.id.nav_rate);
        // The rightmost smile with Rate it opens the store page and sets RATED to 1.
        pickSmile(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateIt).performClick();
        assertEquals("market://details?id=com.quavevex.medapps.gcscalculator", nextStarted(100).getDataString());
        assertEquals(1, prefs.getInt("RATED", 0));
    }

    @Test
    public void aPoorOrMissingRatingOpensFeedback() throws Exception {
        open();
        drawer(R.id.nav_rate);
        // Smile 1 sends Rate it to feedback instead of the store, yet RATED still becomes 1.
        pickSmile(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlayout_RateIt).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.etxtFeedback) != null, 1000));
        assertEquals(1, prefs.getInt("RATED", 0));

        drawer(R.id.nav_home);
        drawer(R.id.nav_rate);
        // A fresh dialog with no smile picked also leads to feedback.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateIt).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.etxtFeedback) != null, 1000));
    }

    @Test
    public void drawerSharesAndOpensTheLinks() throws Exception {
        open();
        // Share starts a chooser whose wrapped intent's text ends with AppConfig.SHARE_LINK.
        drawer(R.id.nav_share);
        Intent chooser = nextStarted(100);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.SHARE_LINK));
        int[] items = {R.id.nav_moreapps, R.id.nav_website, R.id.nav_blog};
        String[] links = {"https://play.google.com/store/apps/dev?id=DEVELOPER_ID", "http://www.medcalc-apps.example/",
                "http://www.medcalc-apps.example/blog"};
        // Each item must start a view of its own link; afterwards the title shows the blog item's
        // name.
        for (int i = 0; i < items.length; i++) {
            drawer(items[i]);
            assertEquals(links[i], nextStarted(100).getDataString());
        }
        assertEquals(main.getString(R.string.nav_blog), text(R.id.txtTitle));
    }

    @Test
    public void languageDialogChangesTheLanguageAndRecreatesTheScreen() throws Exception {
        open();
        click(R.id.imgLangCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_es).performClick();
        // Picking es stores LANG_CODE at once; Change recreates the activity, so the test waits
        // for the controller to hold a new instance.
        assertEquals("es", prefs.getString("LANG_CODE", ""));
        dialog.findViewById(R.id.btnChange).performClick();
        Activity old = main;
        assertTrue(idleUntil(() -> controller.get() != old, 1000));
        main = controller.get();
        idleUntil(() -> main.findViewById(R.id.layoutPanel1) != null, 1000);
        // The recreated screen must read its resources in Spanish.
        assertEquals("Calculadora GCS", text(R.id.txtTitle));
        assertEquals("Adulto", text(R.id.txtAdult));
    }
}
