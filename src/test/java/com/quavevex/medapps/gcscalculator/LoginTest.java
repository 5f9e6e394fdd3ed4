/*
 * Runs login_activity against a WebServiceStub started per test, with AppConfig.LANGUAGE_CODE
 * reset to en because it is static and other tests change it. signIn plays out Google sign-in: the
 * tapped control must start a request for a result, and a GoogleSignInAccount built by reflection
 * is handed back as RESULT_OK. The tests then check where the activity goes, what
 * RegistrationUtilDAO stores, what is toasted and what the service's accounts map holds.
 */
package com.quavevex.medapps.gcscalculator;

import static com.quavevex.medapps.gcscalculator.TestUtil.idleUntil;
import static com.quavevex.medapps.gcscalculator.TestUtil.nextStarted;
import static com.quavevex.medapps.gcscalculator.TestUtil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.database.RegistrationUtilDAO;
import com.quavevex.medapps.gcscalculator.objects.User;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebServiceStub;

/** login_activity: picking the language, signing in and registering. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private WebServiceStub service;

    @Before
    public void setUp() throws Exception {
        service = TestUtil.startService();
        AppConfig.LANGUAGE_CODE = "en";
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static Activity login() throws InterruptedException {
        Activity login = Robolectric.buildActivity(login_activity.class).setup().get();
        // With a condition that is never true, the call just runs out its 50 ms limit, letting
        // work queued at startup happen first.
        idleUntil(() -> false, 50);
        return login;
    }

    /** Taps a sign-in control and plays Google's sign-in screen handing back the account. */
    private static void signIn(Activity login, View control, String email) throws Exception {
        control.performClick();
        // The request must be started for a result; the same start is also taken off the
        // application's list so later reads see only what sign-in leads to.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // GoogleSignInAccount is built through its twelve-argument declared constructor made
        // accessible; the parameter list must match the class exactly or getDeclaredConstructor
        // throws.
        Constructor<GoogleSignInAccount> account = GoogleSignInAccount.class.getDeclaredConstructor(int.class, String.class,
                String.class, String.class, String.class, Uri.class, String.class, long.class, String.class, List.class,
                String.class, String.class);
        account.setAccessible(true);
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                account.newInstance(3, "id1", null, email, "Ann Lee", null, null, 0L, "obf1", new ArrayList<Scope>(), "Ann", "Lee")));
    }

    @Test
    public void pickedLanguageIsStoredHighlightedAndShownOnTheNextScreen() throws Exception {
        Activity login = login();
        login.findViewById(R.id.txt_de).performClick();
        // One tap stores LANG_CODE at once, gives de the white rounded background and leaves en
        // with a plain colour.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(login).getString("LANG_CODE", ""));
        assertEquals(R.drawable.roundedbutton_white, shadowOf(login.findViewById(R.id.layout_de).getBackground()).getCreatedFromResId());
        assertTrue(login.findViewById(R.id.layout_en).getBackground() instanceof ColorDrawable);
        // A fresh login screen shows its sign-in text in German.
        Activity next = login();
        assertEquals("Mit Google anmelden", ((TextView) next.findViewById(R.id.btnSignIn)).getText().toString());
    }

    @Test
    public void newAccountRegistersWithTheServiceAndOpensTheSecuredScreen() throws Exception {
        Activity login = login();
        // Taps the first child of sign_in_button rather than the container itself.
        signIn(login, ((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0), "ann@example.org");
        Intent secured = nextStarted(5000);
        assertEquals(secured_activity.class.getName(), secured.getComponent().getClassName());
        assertEquals("ann@example.org", secured.getStringExtra("EMAIL"));
        assertEquals(service.accounts.get("ann@example.org"), secured.getStringExtra("HASH"));
        // A new account must arrive with CONNECT true and the hash the service issued, and the DAO
        // must hold the same email and hash.
        assertTrue(secured.getBooleanExtra("CONNECT", false));
        RegistrationUtilDAO dao = new RegistrationUtilDAO(login);
        assertTrue(dao.isRegistered());
        assertEquals("ann@example.org", dao.GetEmail());
        assertEquals(service.accounts.get("ann@example.org"), dao.GetHash());
    }

    @Test
    public void signInBeforeTheDeviceTokenArrivesStillRegisters() throws Exception {
        // Built without setup's postCreate and visible steps and without idling, so sign-in
        // happens before the device token comes in; registration must still reach the service.
        Activity login = Robolectric.buildActivity(login_activity.class).create().start().resume().get();
        signIn(login, login.findViewById(R.id.btnSignIn), "ann@example.org");
        assertEquals(secured_activity.class.getName(), nextStarted(5000).getComponent().getClassName());
        assertTrue(service.accounts.containsKey("ann@example.org"));
    }

    @Test
    public void refusedRegistrationShowsTheServersReason() throws Exception {
        Activity login = login();
        // An empty email is refused; the server's reason is toasted and no account is created.
        signIn(login, login.findViewById(R.id.btnSignIn), "");
        idleUntil(() -> false, 1000);
        assertEquals("email and device token are required", toast());
        assertTrue(service.accounts.isEmpty());
    }

    @Test
    public void registeredDeviceLetsOnlyItsOwnAccountIn() throws Exception {
        // With one account already on the device, a different email gets differenct_login and
        // nothing starts; the registered email then goes straight in with its stored hash and
        // CONNECT false.
        new RegistrationUtilDAO(RuntimeEnvironment.getApplication()).Register(new User("ann@example.org", "Ann", "Lee", "h1"));
        Activity login = login();
        signIn(login, login.findViewById(R.id.layoutbtnSignIn), "bob@example.org");
        assertEquals(login.getString(R.string.differenct_login, "ann@example.org"), toast());
        assertNull(nextStarted(100));

        signIn(login, login.findViewById(R.id.btnSignIn), "ann@example.org");
        Intent secured = nextStarted(100);
        assertEquals("h1", secured.getStringExtra("HASH"));
        assertFalse(secured.getBooleanExtra("CONNECT", true));
    }

    @Test
    public void offlineSignInToastsAndStartsNothing() throws Exception {
        Activity login = login();
        // Offline, the tap toasts no_connection and never starts Google sign-in.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals(login.getString(R.string.no_connection), toast());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }
}
