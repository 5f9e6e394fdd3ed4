package com.quavevex.medapps.gcscalculator;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: the web-service stand-in up, the manifest's LAUNCHER activity launched in
 * Robolectric, then each activity it starts, until one starts no other; prints each screen and saves
 * the last one to target/screenshots/start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        TestUtil.startService();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = TestUtil.launch(intent);
            System.out.println("screen: " + screen.getClass().getSimpleName());
            // A screen that starts nothing within 5 s ends the chain and is the one saved.
            intent = TestUtil.nextStarted(5000);
        }
        // With the w360dp-h640dp-xhdpi qualifiers (2× density) the window is 720×1280 px, which is
        // the PNG's size.
        System.out.println("saved " + TestUtil.screenshot(screen, "start"));
    }
}
