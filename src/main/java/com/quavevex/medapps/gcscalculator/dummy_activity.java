/*
 * Routes a launch by its notification extras. With neither NOTI_URL nor NOTI_IMAGEURL set, it
 * restores the saved language, refreshes the push topic subscriptions and opens splash_activity. A
 * navigation URL alone is opened in an external app; a navigation URL together with an image URL
 * is passed to notification_activity. In each case this screen finishes, so it never stays on the
 * back stack.
 */
package com.quavevex.medapps.gcscalculator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.app.LocaleHelper;

public class dummy_activity extends AppCompatActivity {
    private static final String TAG = dummy_activity.class.getSimpleName();

    String notiNavigateURL;
    String notiImageURL;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, AppConfig.LANGUAGE_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dummy_layout);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notiNavigateURL = extras.getString("NOTI_URL");
            notiImageURL = extras.getString("NOTI_IMAGEURL");
        }

        if ((notiNavigateURL == null || notiNavigateURL.length() == 0)
                && (notiImageURL == null || notiImageURL.length() == 0)) {

            // Language comes from the saved LANG_CODE preference, "en" when unset.
            AppConfig.LANGUAGE_CODE = GetDefaultLanguage();
            LoadSplashActivity();
        } else if ((notiNavigateURL != null && notiNavigateURL.length() > 0)
                && (notiImageURL == null || notiImageURL.length() == 0)) {
            // Opens the URL in an external app; if none can handle it, nothing opens.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notiNavigateURL)));
            } catch (ActivityNotFoundException anf) {
            }
            finish();
        } else if ((notiNavigateURL != null && notiNavigateURL.length() > 0)
                && (notiImageURL != null || notiImageURL.length() > 0)) {
            Intent intent = new Intent(getBaseContext(), notification_activity.class);
            intent.putExtra("NOTI_URL", notiNavigateURL);
            intent.putExtra("NOTI_IMAGEURL", notiImageURL);
            startActivity(intent);
            finish();
        } else {
            AppConfig.LANGUAGE_CODE = GetDefaultLanguage();
            LoadSplashActivity();
        }


    }

    /**
     * Keeps the "global" topic, drops the six language topics and then subscribes to the current
     * language, so for "es" it unsubscribes from "es" and subscribes to it again.
     */
    public void LoadSplashActivity() {
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("en");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("es");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("de");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("pt");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("zh");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("ru");
        FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.LANGUAGE_CODE);
        Intent splashIntent = new Intent(getBaseContext(), splash_activity.class);
        startActivity(splashIntent);
        finish();
    }

    private String GetDefaultLanguage() {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedpreferences.getString("LANG_CODE", "en");
    }
}
