/*
 * Exercises the two DAOs against the app's database: ad rows kept per language and slot, the
 * schema rebuild on upgrade, patient storage and deletion, and the single registered account. The
 * assertions on untouched data show the seeded defaults the jobs rely on: "NA" ad URLs, no bitmap,
 * and "0" for the email and hash.
 */
package com.quavevex.medapps.gcscalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.quavevex.medapps.gcscalculator.database.AppUtilDAO;
import com.quavevex.medapps.gcscalculator.database.MedAppDbHandler;
import com.quavevex.medapps.gcscalculator.database.RegistrationUtilDAO;
import com.quavevex.medapps.gcscalculator.objects.Patient;
import com.quavevex.medapps.gcscalculator.objects.User;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules of AppUtilDAO and RegistrationUtilDAO that the sync, ad, save and sign-in jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DaoTest {
    private final AppUtilDAO app = new AppUtilDAO(RuntimeEnvironment.getApplication());
    private final RegistrationUtilDAO registration = new RegistrationUtilDAO(RuntimeEnvironment.getApplication());

    @Test
    public void adRowsAreSeededPerLanguageAndUpdatedOrBlankedInPlace() {
        // A language and slot never updated return the seeded "NA" for both URLs and a null
        // bitmap.
        assertEquals("NA", app.GetImageUrl("zh", 1));
        assertEquals("NA", app.GetNavUrl("zh", 1));
        assertNull(app.GetBitmap("zh", 1));

        // UpdateAD takes the nav URL before the image URL; only the de slot 1 row changes, while
        // other languages and slots keep "NA".
        app.UpdateAD("de", 1, "https://nav", "https://img", "URL");
        assertEquals("https://img", app.GetImageUrl("de", 1));
        assertEquals("https://nav", app.GetNavUrl("de", 1));
        assertEquals("NA", app.GetImageUrl("en", 1));
        assertEquals("NA", app.GetImageUrl("de", 2));

        // The bitmap goes in as the bytes from secured_activity.getBytes and is decoded on read;
        // the 2x3 bitmap must come back 3 pixels high.
        app.UpdateADImage("de", 1, secured_activity.getBytes(Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888)));
        Bitmap stored = app.GetBitmap("de", 1);
        assertEquals(3, stored.getHeight());

        // RemoveAD blanks the row in place: the image URL returns to "NA" but the nav URL becomes
        // an empty string.
        app.RemoveAD("de", 1);
        assertEquals("NA", app.GetImageUrl("de", 1));
        assertEquals("", app.GetNavUrl("de", 1));
        app.UpdateAD("ru", 1, "n", "i", "URL");
        // RemoveAllADz resets every language, so the ru row just updated reads "NA" again.
        app.RemoveAllADz();
        assertEquals("NA", app.GetImageUrl("ru", 1));
    }

    @Test
    public void upgradeRecreatesTheSeededSchema() {
        MedAppDbHandler handler = new MedAppDbHandler(RuntimeEnvironment.getApplication());
        // After an upgrade from 1 to 2 the seeded ad rows, an empty patient table and a working
        // registration table must all be back; app is reopened before it is queried.
        handler.onUpgrade(handler.getWritableDatabase(), 1, 2);
        app.open();
        assertEquals("NA", app.GetImageUrl("pt", 1));
        assertTrue(app.GetAll().isEmpty());
        registration.Register(new User("ann@example.org", "Ann", "Lee", "h1"));
        assertTrue(registration.isRegistered());
    }

    @Test
    public void patientsAreStoredWithTheirTimeAndDeletedById() {
        Date created = new Date(1700000000000L);
        for (String id : new String[] {"A", "B"}) {
            Patient patient = new Patient(id, "ADULT", 4, 5, 6);
            patient.setCreatedOn(created);
            app.RegisterPatient(patient);
        }
        app.open();
        List<Patient> all = app.GetAll();
        assertEquals(2, all.size());
        // GetAll returns A before B here, and the stored Date comes back equal to the millisecond.
        assertEquals(created, all.get(0).getCreatedOn());
        // 4 + 5 + 6 = 15.
        assertEquals(15, all.get(1).getE() + all.get(1).getV() + all.get(1).getM());
        // Deletion goes by the row id, so only A goes and B is left.
        app.DeletePatient(all.get(0).getId());
        all = app.GetAll();
        assertEquals(1, all.size());
        assertEquals("B", all.get(0).getPatient_id());
    }

    @Test
    public void registrationKeepsOneAccountUntilCleared() {
        assertFalse(registration.isRegistered());
        // With no account, GetEmail and GetHash return "0" rather than null.
        assertEquals("0", registration.GetEmail());
        assertEquals("0", registration.GetHash());
        registration.Register(new User("ann@example.org", "Ann", "Lee", "h1"));
        // A second Register replaces the first, so one account remains, and AppUtilDAO.GetHash
        // reads the same hash.
        registration.Register(new User("bob@example.org", "Bob", "Roe", "h2"));
        assertTrue(registration.isRegistered());
        assertEquals("bob@example.org", registration.GetEmail());
        assertEquals("h2", registration.GetHash());
        assertEquals("h2", app.GetHash());
        registration.ClearRegistration();
        assertFalse(registration.isRegistered());
    }
}
