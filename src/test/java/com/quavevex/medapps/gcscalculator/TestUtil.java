package com.quavevex.medapps.gcscalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quavevex.medapps.gcscalculator.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

/** Runs the app the way it joins itself: the service stand-in up, activities started from intents. */
final class TestUtil {
    private TestUtil() {}

    /** Starts the web-service stand-in and points AppConfig's URLs at it. */
    static WebServiceStub startService() throws Exception {
        WebServiceStub service = new WebServiceStub();
        AppConfig.URL_SERVICE_AVAILABLE = service.baseUrl() + "checkserveravailable.php";
        AppConfig.URL_GET_INFO = service.baseUrl() + "getinfo.php";
        AppConfig.URL_REGISTRATION = service.baseUrl() + "registration.php";
        return service;
    }

    /**
     * Runs the paused main looper, advancing Robolectric's clock 10 ms per step and giving
     * background threads 10 ms of real time, until done holds or timeoutMs of real time passed.
     */
    static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Advancing the clock lets delayed posts and timeouts fire. With timeoutMs 5000 there
            // are at most 500 steps, so the looper clock moves at most 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            // Gives background threads, such as HTTP calls, real time to finish.
            Thread.sleep(10);
        }
        // Runs what became due during the last sleep, so a condition met at the very end is still
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent nextStarted(long timeoutMs) throws InterruptedException {
        // A one-slot array because the lambda can capture only effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is handed
        // out once; on timeout the result is null.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in order.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the app's latest toast (each screen's ShowToast inflates custom_toast_view). */
    static String toast() {
        // A toast must have been shown, since getLatestToast gives null when none was.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastText)).getText().toString();
    }

    /** Draws the activity's window to a PNG under target/. */
    static File screenshot(Activity activity, String name) throws Exception {
        // Pending main-thread work runs first so the window is laid out; a zero-size decor would
        // make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // Relative to the working directory the tests run from.
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
