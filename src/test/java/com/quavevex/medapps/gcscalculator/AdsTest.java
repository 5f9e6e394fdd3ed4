package com.quavevex.medapps.gcscalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ads on main_activity. The ad SDK keeps static state across the tests of one Robolectric
 * sandbox, and once a test has left an ad request pending, later requests never report their
 * failure; so this test runs in a sandbox of its own (native graphics) where only it opens
 * main_activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Lets the ad SDK time out (no ad server answers here) until at least the given number of
     * failures is counted, then a while longer, and returns the count.
     */
    private int adFailures(int atLeast) throws InterruptedException {
        // Idles the main looper in up to 60 rounds of ten seconds each. Once the count reaches
        // atLeast, ten more rounds run, so a surplus failure still shows up.
        for (int i = 0, extra = 0; i < 60 && extra < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Real time passes as well, for work the ad SDK does off the main looper.
            Thread.sleep(200);
            extra += prefs.getInt("FAIL_0", 0) >= atLeast ? 1 : 0;
        }
        return prefs.getInt("FAIL_0", 0);
    }

    /** Opens main_activity and passes the three panels whose Next asks for an interstitial. */
    private void scorePatient() {
        main_activity main = Robolectric.buildActivity(main_activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each panel's pick is tapped before its Next, so every Next goes through.
        for (int id : new int[] {R.id.btnNext1, R.id.txtPanel2Response4, R.id.btnNext2, R.id.txtPanel3Response5, R.id.btnNext3,
                R.id.txtPanel4Response6, R.id.btnNext4}) {
            main.findViewById(id).performClick();
        }
    }

    @Test
    public void adEventsAreCountedAndTheInterstitialLoadsOnNextWhenEnabled() throws Exception {
        scorePatient();
        // With ADMOB_FULL unset, one scoring run brings one failure.
        assertEquals(1, adFailures(1));

        // commit rather than apply, so the flag is written before main_activity reads it.
        prefs.edit().putBoolean("ADMOB_FULL", true).commit();
        scorePatient();
        // With the flag set, the second run adds two failures: 1 + 2 = 3.
        assertEquals(3, adFailures(3));
    }

}
